/*
 * Saves one shopping list item through the repository's create-or-update method and emits the
 * resulting item. The work subscribes on io, with results delivered on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.repository.ShoppingListRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddShoppingListItem(private val shoppingListItem: ShoppingListItem) :
    UseCase<Single<ShoppingListItem>> {

    override fun execute(): Single<ShoppingListItem> {
        // Whether this call inserts or updates is decided inside createOrUpdateShoppingListItem,
        // not by this class.
        return ShoppingListRepositoryImpl.createOrUpdateShoppingListItem(shoppingListItem)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
