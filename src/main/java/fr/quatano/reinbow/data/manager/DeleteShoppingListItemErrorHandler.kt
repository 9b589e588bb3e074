/*
 * Reports a failed DELETE of one shopping list item to SentrySingleton, with both the list id and
 * the item id as extra fields.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class DeleteShoppingListItemErrorHandler(
    private val shoppingListId: Int, private val shoppingListItemId: Int
) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        val map = HashMap<String, String>()
        map["shoppingListId"] = shoppingListId.toString()
        // Both keys match the placeholder names in the endpoint template, so each item deletion
        // needs its own handler instance.
        map["shoppingListItemId"] = shoppingListItemId.toString()
        SentrySingleton.setUpSentryEvent(
            httpMethod = "DELETE",
            endpoint = "shopping-list/{shoppingListId}/shopping-list-item/{shoppingListItemId}",
            errorMessage = e.message.toString(),
            map = map
        )
    }
}
