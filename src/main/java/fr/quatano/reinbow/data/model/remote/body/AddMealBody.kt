/*
 * Describes the JSON body for adding a meal: name, description, meal type, date and a list of
 * FoodType items. All of them are nullable, default to null and use Gson names that match the
 * properties.
 */
package fr.quatano.reinbow.data.model.remote.body

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fr.quatano.reinbow.data.model.entity.FoodType

data class AddMealBody (
    @Expose @SerializedName("name")
    var name: String? = null,

    @Expose @SerializedName("description")
    var description: String? = null,

    @Expose @SerializedName("meal_type")
    var meal_type: String? = null,

    @Expose @SerializedName("date")
    var date: String? = null,

    @Expose @SerializedName("food_items")
    var food_items: List<FoodType>? = null
)
