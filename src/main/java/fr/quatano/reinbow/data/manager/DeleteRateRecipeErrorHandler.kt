/*
 * Rx error consumer that records the recipe id and reports the failure as a POST to the
 * recipes/{recipeId}/rating/toggle route template.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class DeleteRateRecipeErrorHandler(private val recipeId: Int) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val attributes = hashMapOf<String, String>()
        attributes["recipeId"] = recipeId.toString()
        SentrySingleton.setUpSentryEvent("POST", "recipes/{recipeId}/rating/toggle", e.message.toString(), attributes)
    }
}
