/*
 * Reports a failed GET of shopping-lists to Sentry with the error message and an empty extras map.
 * It holds no state, so one object serves every caller.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

internal object ShoppingListsErrorConsumer : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        SentrySingleton.setUpSentryEvent("GET", "shopping-lists", "${it.message}", HashMap())
    }
}
