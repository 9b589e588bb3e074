/*
 * Reports a failed GET of user to Sentry with the error message and an empty extras map.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

internal object UserDataErrorConsumer : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        SentrySingleton.setUpSentryEvent("GET", "user", "${it.message}", HashMap())
    }
}
