/*
 * Rx error consumer for removing a favorite recipe: on any throwable it records only the recipe id
 * and passes the DELETE route template and message on.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class DeleteFavoriteRecipeErrorHandler(private val recipeId: Int) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val attributes = hashMapOf<String, String>()
        attributes["recipeId"] = recipeId.toString()
        SentrySingleton.setUpSentryEvent("DELETE", "recipe/{recipeId}/favorite", e.message.toString(), attributes)
    }
}
