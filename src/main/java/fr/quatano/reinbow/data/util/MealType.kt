/*
 * Numeric meal ids 1 to 4, in the same order as MealApiType.
 */
package fr.quatano.reinbow.data.util

enum class MealType(val value : Int) {
    BREAKFAST (1),
    LUNCH (2),
    DINNER (3),
    COLLATION (4);
}
