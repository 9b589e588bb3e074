/*
 * Reports a failed GET of the recipe list to SentrySingleton, with only the method, the endpoint
 * and the error message.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

object GetRecipesErrorHandler : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        val map = HashMap<String, String>()
        SentrySingleton.setUpSentryEvent(
            httpMethod = "GET",
            endpoint = "recipes",
            errorMessage = e.message.toString(),
            map = map
        )
    }

}
