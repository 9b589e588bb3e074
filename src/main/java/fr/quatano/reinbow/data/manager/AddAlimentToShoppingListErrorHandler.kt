/*
 * Reports a failed add-aliment call on a shopping list. It records the list id and the whole JSON
 * body, as JsonObject.toString renders it, then calls SentrySingleton with the POST route
 * template.
 */
package fr.quatano.reinbow.data.manager

import com.google.gson.JsonObject

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class AddAlimentToShoppingListErrorHandler(private val shoppingListId: Int, private val body: JsonObject) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val attributes = hashMapOf<String, String>()
        attributes["shoppingListId"] = shoppingListId.toString()
        attributes["alimentToShoppingList"] = body.toString()

        SentrySingleton.setUpSentryEvent("POST", "shopping-list/{shoppingListId}/add-aliment", e.message.toString(), attributes)
    }
}
