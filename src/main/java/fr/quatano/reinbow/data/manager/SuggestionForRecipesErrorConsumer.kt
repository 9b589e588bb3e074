/*
 * Reports a failed GET of recipe/favorites to Sentry with only the error message. A new empty
 * extras map is passed for each failure.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

internal object SuggestionForRecipesErrorConsumer : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        SentrySingleton.setUpSentryEvent(
            "GET",
            "recipe/favorites",
            "${it.message}",
            HashMap()
        )
    }
}
