/*
 * Gson request body that refers to a recipe by id with a quantity, both nullable and defaulting to
 * null.
 */
package fr.quatano.reinbow.data.model.remote.body

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RecipeBody(
    @Expose @SerializedName("recipe_id")    val recipe_id:  Int? = null,
    @Expose @SerializedName("quantity")     val quantity:   Int? = null
)
