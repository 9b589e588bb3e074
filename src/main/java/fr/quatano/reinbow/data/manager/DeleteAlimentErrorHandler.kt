/*
 * A stateless singleton that reports a failed aliment DELETE. It sends an empty attribute map, so
 * only the route template and message are passed on.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

object DeleteAlimentErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val attributes = hashMapOf<String, String>()
        SentrySingleton.setUpSentryEvent("DELETE", "aliment/{alimentId}", e.message.toString(), attributes)
    }
}
