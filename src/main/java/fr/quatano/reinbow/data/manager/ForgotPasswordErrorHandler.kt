/*
 * Reports a failed password reset POST to SentrySingleton, attaching the email the reset was
 * requested for.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class ForgotPasswordErrorHandler(private val email: String) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        // Because e.message is nullable, toString() turns a missing message into the text "null".
        val map = HashMap<String, String>()
        map["email"] = email
        SentrySingleton.setUpSentryEvent(
            httpMethod = "POST",
            endpoint = "auth/reset-password",
            errorMessage = e.message.toString(),
            map = map
        )
    }

}
