/*
 * Returns the items list of a shopping list detail response when called.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.model.remote.response.ShoppingListDetailResponse

import java.util.concurrent.Callable

class ShoppingListItemsCallable(private val response: ShoppingListDetailResponse) :
    Callable<List<ShoppingListItem>> {

    override fun call(): List<ShoppingListItem> {
        // The !! throws NullPointerException when items is null, and under Single.fromCallable
        // that becomes onError.
        return response.items!!
    }
}
