/*
 * RxJava error consumer that reports a failed recipe rating request through SentrySingleton. The
 * event records the POST method, the rating toggle endpoint, the error message, and the recipe id
 * and rating value the handler was built with.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class RateRecipeErrorHandler(
    private val recipeId: Int,
    private val value: Int
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {

        SentrySingleton.setUpSentryEvent(
            httpMethod = "POST",
            endpoint = "recipes/{recipeId}/rating/toggle",
            errorMessage = t.message.toString(),
            map = hashMapOf<String, String?>().apply {
                this["recipeId"] = recipeId.toString()
                this["value"] = value.toString()
            }
        )
    }
}
