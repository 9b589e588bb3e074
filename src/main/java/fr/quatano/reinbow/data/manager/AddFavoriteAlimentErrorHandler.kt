/*
 * Rx error consumer for adding a favorite aliment: on any throwable it records only the aliment id
 * and passes the POST route template and message on.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class AddFavoriteAlimentErrorHandler(private val alimentId: Int) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val attributes = hashMapOf<String, String>()
        attributes["alimentId"] = alimentId.toString()
        SentrySingleton.setUpSentryEvent("POST", "aliment/{alimentId}/favorite", e.message.toString(), attributes)
    }
}
