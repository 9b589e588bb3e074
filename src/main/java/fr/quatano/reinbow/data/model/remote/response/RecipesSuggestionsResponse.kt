package fr.quatano.reinbow.data.model.remote.response

import com.google.gson.annotations.SerializedName

import fr.quatano.reinbow.data.model.entity.Food

/**
 * Response object for a recipes suggestions request
 */
data class RecipesSuggestionsResponse(
    @SerializedName("recipes")
    val recipesSuggestions: List<Food>? = null
)
