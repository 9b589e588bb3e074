/*
 * Pairs each constant with its name in lowercase as its string value.
 */
package fr.quatano.reinbow.data.util

enum class TYPE(val value : String) {
    COOKING_TYPE("cooking_type"),
    COST_TYPE("cost_type");
}
