/*
 * Reports a failed request that adds an aliment to a meal. It copies the body's aliment_id,
 * quantity and cooking_type as strings into an attribute map and passes them to
 * SentrySingleton.setUpSentryEvent.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.model.remote.body.AlimentBody
import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class AddAlimentToMealErrorHandler(private val alimentBody: AlimentBody) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val attributes = hashMapOf<String, String>()
        attributes["aliment_id"] = alimentBody.aliment_id.toString()
        attributes["quantity"] = alimentBody.quantity.toString()
        attributes["cooking_type"] = alimentBody.cooking_type.toString()

        // If the throwable has no message, Kotlin's toString turns the null into the text "null".
        SentrySingleton.setUpSentryEvent("POST", "meal/{mealId}/aliment", e.message.toString(), attributes)
    }
}
