/*
 * Strings used for each meal on the API side; COLLATION maps to snack.
 */
package fr.quatano.reinbow.data.util

enum class MealApiType(val value : String) {
    BREAKFAST ("breakfast"),
    LUNCH ("lunch"),
    DINNER ("dinner"),
    COLLATION ("snack");
}
