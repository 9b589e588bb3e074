/*
 * When adding an aliment to a nutritional day fails, this Rx error consumer records the body's
 * aliment_id, quantity and cooking_type as strings and passes them to SentrySingleton.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.model.remote.body.AlimentBody
import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class AddAlimentToNutritionalDayErrorHandler(private val alimentBody: AlimentBody) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val attributes = hashMapOf<String, String>()
        attributes["aliment_id"] = alimentBody.aliment_id.toString()
        attributes["quantity"] = alimentBody.quantity.toString()
        attributes["cooking_type"] = alimentBody.cooking_type.toString()

        // The route is passed as its template, so the date placeholder stays literal.
        SentrySingleton.setUpSentryEvent("POST", "nutritional-day/{nutritionalDayDate}/aliment", e.message.toString(), attributes)
    }
}
