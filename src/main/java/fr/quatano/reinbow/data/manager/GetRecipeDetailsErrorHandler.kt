/*
 * Reports a failed recipe detail GET to SentrySingleton, with the recipe id given at construction
 * as the single extra field.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class GetRecipeDetailsErrorHandler(private val recipeId: Int) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        val map = HashMap<String, String>()
        // For example, recipeId 7 is sent as recipeId="7".
        map["recipeId"] = recipeId.toString()
        SentrySingleton.setUpSentryEvent(
            httpMethod = "GET",
            endpoint = "recipe/{recipeId}",
            errorMessage = e.message.toString(),
            map = map
        )
    }
}
