/*
 * A stateless singleton that reports a failed DELETE of an aliment from a nutritional day. It
 * sends no attributes, and both placeholders in the route stay unfilled.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

object DeleteAlimentFromNutritionalDayErrorHandler : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val attributes = hashMapOf<String, String>()
        SentrySingleton.setUpSentryEvent("DELETE", "nutritional-day/{nutritionalDayDate}/aliment/{alimentId}", e.message.toString(), attributes)
    }
}
