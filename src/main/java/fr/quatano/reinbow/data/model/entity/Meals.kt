/*
 * Gson-mapped meal with its food items, plus a derived key for sorting meals by type.
 */
package fr.quatano.reinbow.data.model.entity

import com.google.gson.annotations.SerializedName

import fr.quatano.reinbow.data.model.remote.response.MealType

data class Meals(
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("meal_type")
    val mealType: String? = null,
    @SerializedName("food_items")
    var foodList: MutableList<FoodType>? = arrayListOf(),
) {
    /**
     * Compares mealType to the MealType entries, ignoring case. BREAKFAST gives 1, LUNCH 2 and
     * DINNER 3, and anything else gives 4, so sorting ascending puts unmatched types last.
     */
    val mealTypeOrder: Int
        get() = when {
            mealType.equals(MealType.BREAKFAST.mealType, true) -> {
                1
            }
            mealType.equals(MealType.LUNCH.mealType, true) -> {
                2
            }
            mealType.equals(MealType.DINNER.mealType, true) -> {
                3
            }
            else -> {
                4
            }
        }
}
