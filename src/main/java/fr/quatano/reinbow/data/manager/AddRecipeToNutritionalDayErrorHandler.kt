/*
 * When adding a recipe to a nutritional day fails, this Rx error consumer records recipe_id and
 * quantity as strings and passes them to SentrySingleton with the route template.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.model.remote.body.RecipeBody
import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class AddRecipeToNutritionalDayErrorHandler(private val recipeBody: RecipeBody) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val attributes = hashMapOf<String, String>()
        attributes["recipe_id"] = recipeBody.recipe_id.toString()
        attributes["quantity"] = recipeBody.quantity.toString()

        // The date placeholder is sent unfilled.
        SentrySingleton.setUpSentryEvent("POST", "nutritional-day/{nutritionalDayDate}/recipe", e.message.toString(), attributes)
    }
}
