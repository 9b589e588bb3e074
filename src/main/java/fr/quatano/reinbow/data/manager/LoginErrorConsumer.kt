/*
 * Reports a failed login to Sentry as a POST to auth/login, with the error message and the login
 * credentials as extras.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

internal class LoginErrorConsumer(
    private val email: String,
    private val password: String
) : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        val extra = HashMap<String, String>()
        extra["email"] = email
        // An empty password stays empty and any other becomes ***, so the event shows only whether
        // a password was given.
        extra["password"] = if (password.isEmpty()) "" else "***"
        SentrySingleton.setUpSentryEvent("POST", "auth/login", "${it.message}", extra)
    }
}
