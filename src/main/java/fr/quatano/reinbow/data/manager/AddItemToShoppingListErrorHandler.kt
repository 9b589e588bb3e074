/*
 * Reports a failed shopping-list-item POST. It records the list id and the JSON body, rendered by
 * JsonObject.toString, under itemToShoppingList, then calls SentrySingleton.setUpSentryEvent.
 */
package fr.quatano.reinbow.data.manager

import com.google.gson.JsonObject

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class AddItemToShoppingListErrorHandler(private val shoppingListId: Int,
                                        private val body: JsonObject) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val attributes = hashMapOf<String, String>()
        attributes["shoppingListId"] = shoppingListId.toString()
        attributes["itemToShoppingList"] = body.toString()

        SentrySingleton.setUpSentryEvent("POST", "shopping-list/{shoppingListId}/shopping-list-item", e.message.toString(), attributes)
    }
}
