/*
 * Rx error consumer for the check-email POST. It records the email under the key "email" and
 * passes it to SentrySingleton.setUpSentryEvent.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class CheckEmailErrorHandler(private val email: String) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val attributes = hashMapOf<String, String>()
        attributes["email"] = email

        SentrySingleton.setUpSentryEvent("POST", "check-email", e.message.toString(), attributes)
    }
}
