/*
 * Chains the aliment POST onto an earlier AddAlimentResponse. The incoming id is stored as the
 * body's image_id, and then postAliment is sent with the token and installation id read at that
 * moment. On failure the body is reported to Sentry and the error still reaches the subscriber.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.model.remote.body.AddAlimentBody
import fr.quatano.reinbow.data.model.remote.response.AddAlimentResponse
import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal class PostAlimentMapper(
    private val addAlimentBody : AddAlimentBody
) : Function<AddAlimentResponse, SingleSource<out AddAlimentResponse>> {

    override fun apply(it: AddAlimentResponse): SingleSource<out AddAlimentResponse> {

        // Setting image_id before the request matters: both the POST and any error report carry
        // the new id. The change stays on the caller's body object afterwards.
        addAlimentBody.image_id = it.id

        return WebserviceManager.alimentApi.postAliment(
            WebserviceManager.token(), WebserviceManager.installationId(), addAlimentBody
        )
            .doOnError {
                // The hook reads the body when the error occurs, so any later change to the body
                // by other code would show up in the report.
                val map = HashMap<String, String?>()
                map["name"] = addAlimentBody.name
                map["description"] = addAlimentBody.description
                map["base_quantity"] = "${addAlimentBody.base_quantity}"
                map["image_id"] = "${addAlimentBody.image_id}"
                map["is_favorite"] = "${addAlimentBody.is_favorite}"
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
                SentrySingleton.setUpSentryEvent("POST", "aliment", "${it.message}", map)
            }
    }
}
