/*
 * Reports a failed aliments GET for a category to SentrySingleton, using the same
 * aliment_category_id key as the categories handler.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class GetAlimentsByCategoryErrorHandler(private val alimentCategoryId: Int?) :
    Consumer<Throwable> {

    override fun accept(e: Throwable) {
        val map = HashMap<String, String>()
        // With no category, the value is the string "null" rather than an absent key.
        map["aliment_category_id"] = alimentCategoryId.toString()
        SentrySingleton.setUpSentryEvent(
            httpMethod = "GET",
            endpoint = "aliments",
            errorMessage = e.message.toString(),
            map = map
        )
    }

}
