/*
 * Gson model whose foodSuggestions comes from the JSON key food_items and is null when missing.
 */
package fr.quatano.reinbow.data.model.remote.response

import com.google.gson.annotations.SerializedName

import fr.quatano.reinbow.data.model.entity.FoodType

data class FoodSuggestionsResponse(
    @SerializedName("food_items")
    val foodSuggestions: MutableList<FoodType>? = null,
)
