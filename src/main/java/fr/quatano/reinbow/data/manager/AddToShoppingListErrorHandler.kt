/*
 * Rx error consumer for creating a shopping list: it records the whole JSON body as one string
 * attribute and passes it, with the POST route, to SentrySingleton.
 */
package fr.quatano.reinbow.data.manager

import com.google.gson.JsonObject

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class AddToShoppingListErrorHandler(private val body: JsonObject) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val attributes = hashMapOf<String, String>()
        attributes["shoppingList"] = body.toString()

        SentrySingleton.setUpSentryEvent("POST", "shopping-list", e.message.toString(), attributes)
    }
}
