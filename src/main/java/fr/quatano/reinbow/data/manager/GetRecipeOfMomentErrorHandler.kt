/*
 * Reports a failed GET of the current recipe (recipes/now) to SentrySingleton; it is a stateless
 * object that sends an empty extra map.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

object GetRecipeOfMomentErrorHandler : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        val map = HashMap<String, String>()
        SentrySingleton.setUpSentryEvent(
            httpMethod = "GET",
            endpoint = "recipes/now",
            errorMessage = e.message.toString(),
            map = map
        )
    }

}
