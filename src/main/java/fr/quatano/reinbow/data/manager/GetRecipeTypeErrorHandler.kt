/*
 * Reports a failed recipe types GET to SentrySingleton; it is a stateless object that sends an
 * empty extra map and the message text.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

object GetRecipeTypeErrorHandler : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        val map = HashMap<String, String>()
        SentrySingleton.setUpSentryEvent(
            httpMethod = "GET",
            endpoint = "recipe-types",
            errorMessage = e.message.toString(),
            map = map
        )
    }

}
