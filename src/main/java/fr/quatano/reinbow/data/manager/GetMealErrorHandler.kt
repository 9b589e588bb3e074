/*
 * Reports a failed single meal GET to SentrySingleton with an empty extra map, so the event names
 * only the templated endpoint.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

object GetMealErrorHandler : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        val map = HashMap<String, String>()
        SentrySingleton.setUpSentryEvent(
            httpMethod = "GET",
            endpoint = "meal/{mealId}",
            errorMessage = e.message.toString(),
            map = map
        )
    }
}
