/*
 * Reports a failed request to resend the confirmation email to SentrySingleton. The event records
 * the POST method, the user/email/resend endpoint, the error message and the address the handler
 * was given.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class ResendConfirmationErrorHandler(
    private val mail: String
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {

        SentrySingleton.setUpSentryEvent(
            httpMethod = "POST",
            endpoint = "user/email/resend",
            errorMessage = t.message.toString(),
            map = hashMapOf<String, String?>().apply {
                this["email"] = mail
            }
        )
    }
}
