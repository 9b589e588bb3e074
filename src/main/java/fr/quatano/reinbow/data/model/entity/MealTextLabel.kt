/*
 * Plain pair of meal title and text, both empty by default.
 */
package fr.quatano.reinbow.data.model.entity

data class MealTextLabel(
    val mealTitle: String = "",
    val mealText: String = "",
)
