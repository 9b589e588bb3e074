/*
 * Reports a failed DELETE on the user endpoint to SentrySingleton; as an object it holds no state
 * and sends an empty extra map.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

object DeleteUserErrorHandler : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        val map = HashMap<String, String>()
        SentrySingleton.setUpSentryEvent(
            httpMethod = "DELETE",
            endpoint = "user",
            errorMessage = e.message.toString(),
            map = map
        )
    }
}
