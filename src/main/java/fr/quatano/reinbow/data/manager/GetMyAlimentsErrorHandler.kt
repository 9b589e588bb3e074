/*
 * Reports a failed GET of aliments to SentrySingleton under the same aliments endpoint as the
 * category handler, but without a category field.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

object GetMyAlimentsErrorHandler : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        val map = HashMap<String, String>()
        SentrySingleton.setUpSentryEvent(
            httpMethod = "GET",
            endpoint = "aliments",
            errorMessage = e.message.toString(),
            map = map
        )
    }
}
