/*
 * Reports a failed aliment PATCH to Sentry, copying the body's fields and nutritional details into
 * the event extras as strings. The same keys are built by the error hook in ModifyAlimentMapper,
 * so a key added or renamed here should be changed there too.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.model.remote.body.AddAlimentBody
import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

internal class ModifyAlimentErrorConsumer(
    private val addAlimentBody: AddAlimentBody
) : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        val map = HashMap<String, String?>()
        map["name"] = addAlimentBody.name
        map["description"] = addAlimentBody.description
        map["base_quantity"] = "${addAlimentBody.base_quantity}"
        map["image_id"] = "${addAlimentBody.image_id}"
        map["is_favorite"] = "${addAlimentBody.is_favorite}"
        // When nutritional_details is null every nutrient key is still added, and each holds the
        // text "null" produced by the string template.
        addAlimentBody.nutritional_details.let { details ->
            map["proteins"] = "${details?.proteins}"
            map["calories"] = "${details?.calories}"
            map["phosphore"] = "${details?.phosphore}"
            map["potassium"] = "${details?.potassium}"
            map["sodium"] = "${details?.sodium}"
            map["carbohydrates"] = "${details?.carbohydrates}"
            map["lipids"] = "${details?.lipids}"
            map["drink"] = "${details?.drink}"
        }
        // The path is sent as the literal template with {alimentId}, not the real id, so events
        // for different aliments share one path.
        SentrySingleton.setUpSentryEvent("PATCH", "aliment/{alimentId}", "${it.message}", map)
    }
}
