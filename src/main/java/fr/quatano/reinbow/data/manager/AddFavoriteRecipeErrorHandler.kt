/*
 * Rx error consumer for adding a favorite recipe: on any throwable it records only the recipe id
 * and passes the POST route template and message on.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class AddFavoriteRecipeErrorHandler(private val recipeId: Int) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val attributes = hashMapOf<String, String>()
        attributes["recipeId"] = recipeId.toString()
        SentrySingleton.setUpSentryEvent("POST", "recipe/{recipeId}/favorite", e.message.toString(), attributes)
    }
}
