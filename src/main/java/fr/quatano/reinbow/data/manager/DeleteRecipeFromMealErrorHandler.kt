/*
 * A stateless singleton that reports a failed DELETE of a recipe from a meal. It sends an empty
 * attribute map and leaves both route placeholders unfilled.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

object DeleteRecipeFromMealErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val attributes = hashMapOf<String, String>()
        SentrySingleton.setUpSentryEvent("DELETE", "meal/{mealId}/recipe/{recipeId}", e.message.toString(), attributes)
    }
}
