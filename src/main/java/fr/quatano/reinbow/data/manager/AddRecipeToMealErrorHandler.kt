/*
 * When adding a recipe to a meal fails, this Rx error consumer records the body's recipe_id and
 * quantity as strings and passes them, with the POST route template, to SentrySingleton.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.model.remote.body.RecipeBody
import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class AddRecipeToMealErrorHandler(private val recipeBody: RecipeBody) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val attributes = hashMapOf<String, String>()
        attributes["recipe_id"] = recipeBody.recipe_id.toString()
        attributes["quantity"] = recipeBody.quantity.toString()

        SentrySingleton.setUpSentryEvent("POST", "meal/{mealId}/recipe", e.message.toString(), attributes)
    }
}
