/*
 * Two string constants for cooking types, "none" and "boiled".
 */
package fr.quatano.reinbow.data.util

object CookingType {
    const val NONE = "none"
    const val BOILED = "boiled"
}
