/*
 * Reports a failed reordering of items within one shopping list to SentrySingleton, with the list
 * id and the position bodies.
 */
package fr.quatano.reinbow.data.manager

import com.google.gson.JsonObject
import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class UpdateShoppingListItemsPositionErrorHandler(
    private val shoppingListId: Int,
    private val body: List<JsonObject>
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {

        SentrySingleton.setUpSentryEvent(
            httpMethod = "PUT",
            endpoint = "shopping-list/{shoppingListId}/shopping-list-items/position",
            errorMessage = t.message.toString(),
            map = hashMapOf<String, String?>().apply {
                this["shoppingListId"] = shoppingListId.toString()
                // The list's toString wraps each JsonObject's JSON in brackets, separated by
                // commas, giving one readable string for the map.
                this["shoppingListItemsPosition"] = body.toString()
            }
        )
    }
}
