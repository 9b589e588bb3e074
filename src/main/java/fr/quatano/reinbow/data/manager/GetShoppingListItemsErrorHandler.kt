/*
 * Reports a failed GET of a shopping list's items to SentrySingleton, tagged with the list id
 * given at construction.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class GetShoppingListItemsErrorHandler(private val shoppingListId: Int) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        val map = HashMap<String, String>()
        // This uses the same key and endpoint as the shopping list delete handler, so only the
        // HTTP method tells the two reports apart.
        map["shoppingListId"] = shoppingListId.toString()
        SentrySingleton.setUpSentryEvent(
            httpMethod = "GET",
            endpoint = "shopping-list/{shoppingListId}",
            errorMessage = e.message.toString(),
            map = map
        )
    }
}
