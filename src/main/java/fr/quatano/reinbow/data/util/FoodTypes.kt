/*
 * Two lowercase string constants that tell recipes apart from aliments.
 */
package fr.quatano.reinbow.data.util

object FoodTypes {
    const val RECIPE = "recipe"
    const val ALIMENT = "aliment"
}
