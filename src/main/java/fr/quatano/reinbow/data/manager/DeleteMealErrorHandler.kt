/*
 * A stateless singleton that reports a failed meal DELETE. It sends an empty attribute map along
 * with the route template and the throwable's message.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

object DeleteMealErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val attributes = hashMapOf<String, String>()
        SentrySingleton.setUpSentryEvent("DELETE", "meal/{mealId}", e.message.toString(), attributes)
    }
}
