/*
 * Reports a failed meal search GET to SentrySingleton; the search terms are not sent, only the
 * method, the endpoint and the message.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

object GetMealsBySearchErrorHandler : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        val map = HashMap<String, String>()
        SentrySingleton.setUpSentryEvent(
            httpMethod = "GET",
            endpoint = "meals",
            errorMessage = e.message.toString(),
            map = map
        )
    }
}
