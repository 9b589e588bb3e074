/*
 * Turns a shopping list detail response into a Single of its items, handing the extraction to
 * ShoppingListItemsCallable so it runs on subscription.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.model.remote.response.ShoppingListDetailResponse

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

object GetShoppingListItemsMapper :
    Function<ShoppingListDetailResponse, SingleSource<out List<ShoppingListItem>>> {

    override fun apply(it: ShoppingListDetailResponse): SingleSource<out List<ShoppingListItem>> {
        // Because fromCallable runs the callable lazily, a missing items list arrives as an error
        // on this Single rather than as a throw inside apply.
        return Single.fromCallable(ShoppingListItemsCallable(it))
    }
}
