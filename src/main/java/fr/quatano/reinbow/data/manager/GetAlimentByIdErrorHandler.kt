/*
 * Reports a failed GET of one aliment to SentrySingleton, with the aliment id given at
 * construction as the only extra field.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class GetAlimentByIdErrorHandler(private val alimentId: Int) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        val map = HashMap<String, String>()
        map["alimentId"] = alimentId.toString()
        SentrySingleton.setUpSentryEvent(
            httpMethod = "GET",
            endpoint = "aliment/{alimentId}",
            errorMessage = e.message.toString(),
            map = map
        )
    }
}
