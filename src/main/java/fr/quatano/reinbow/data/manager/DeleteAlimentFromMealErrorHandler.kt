/*
 * A stateless singleton that reports a failed DELETE of an aliment from a meal. It sends an empty
 * attribute map with the route template and message.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

object DeleteAlimentFromMealErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val attributes = hashMapOf<String, String>()
        SentrySingleton.setUpSentryEvent("DELETE", "meal/{mealId}/aliment", e.message.toString(), attributes)
    }
}
