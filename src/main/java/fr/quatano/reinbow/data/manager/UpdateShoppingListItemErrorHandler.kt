/*
 * Reports a failed PUT that updates one shopping list item to SentrySingleton, sending the list
 * id, the item id and the JSON body.
 */
package fr.quatano.reinbow.data.manager

import com.google.gson.JsonObject

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class UpdateShoppingListItemErrorHandler(
    private val shoppingListId: Int,
    private val shoppingListItemId: Int,
    private val body: JsonObject
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {

        SentrySingleton.setUpSentryEvent(
            httpMethod = "PUT",
            endpoint = "shopping-list/{shoppingListId}/shopping-list-item/{shoppingListItemId}",
            errorMessage = t.message.toString(),
            map = hashMapOf<String, String?>().apply {
                this["shoppingListId"] = shoppingListId.toString()
                this["shoppingListItemId"] = shoppingListItemId.toString()
                // JsonObject.toString produces the body as JSON text, so the event shows the item
                // fields in readable form.
                this["shoppingListItem"] = body.toString()
            }
        )
    }
}
