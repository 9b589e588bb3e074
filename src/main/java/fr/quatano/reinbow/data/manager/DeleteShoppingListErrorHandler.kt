/*
 * Reports a failed shopping list DELETE to SentrySingleton, tagged with the list id captured when
 * the handler is built.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class DeleteShoppingListErrorHandler(private val shoppingListId: Int) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        val map = HashMap<String, String>()
        // The Int is sent as its decimal text, so id 42 is sent as "42".
        map["shoppingListId"] = shoppingListId.toString()
        SentrySingleton.setUpSentryEvent(
            httpMethod = "DELETE",
            endpoint = "shopping-list/{shoppingListId}",
            errorMessage = e.message.toString(),
            map = map
        )
    }
}
