/*
 * Reports a failed PATCH that reorders shopping lists to SentrySingleton. The only extra entry is
 * the list of position bodies, which the list's toString joins into bracketed JSON text.
 */
package fr.quatano.reinbow.data.manager

import com.google.gson.JsonObject
import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class UpdateShoppingListsPositionErrorHandler(
    private val body: List<JsonObject>
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {

        SentrySingleton.setUpSentryEvent(
            httpMethod = "PATCH",
            endpoint = "shopping-list/position",
            errorMessage = t.message.toString(),
            map = hashMapOf<String, String?>().apply {
                this["shoppingListsPosition"] = body.toString()
            }
        )
    }
}
