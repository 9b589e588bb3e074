/*
 * Reports a failed aliment categories GET to SentrySingleton, tagged with the category id under
 * the key aliment_category_id.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class GetAlimentCategoriesErrorHandler(private val alimentCategoryId: Int?) :
    Consumer<Throwable> {

    override fun accept(e: Throwable) {
        val map = HashMap<String, String>()
        // A null id becomes the text "null" through Kotlin's nullable toString, so the key is
        // always present.
        map["aliment_category_id"] = alimentCategoryId.toString()
        SentrySingleton.setUpSentryEvent(
            httpMethod = "GET",
            endpoint = "aliment-categories",
            errorMessage = e.message.toString(),
            map = map
        )
    }

}
