/*
 * Reports a failed add-recipe call on a shopping list. It records the list id and the JSON body,
 * rendered by JsonObject.toString, under recipeToShoppingList before calling
 * SentrySingleton.setUpSentryEvent.
 */
package fr.quatano.reinbow.data.manager

import com.google.gson.JsonObject

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class AddRecipeToShoppingListErrorHandler(private val shoppingListId: Int,
                                          private val body: JsonObject) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        val attributes = hashMapOf<String, String>()
        attributes["shoppingListId"] = shoppingListId.toString()
        attributes["recipeToShoppingList"] = body.toString()

        SentrySingleton.setUpSentryEvent("POST", "shopping-list/{shoppingListId}/add-recipe", e.message.toString(), attributes)
    }
}
