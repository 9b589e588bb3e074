/*
 * Saves a batch of shopping list items through the repository's create-or-update method and emits
 * the list of Long values it returns. The call subscribes on io and is observed on the main
 * thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.repository.ShoppingListRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddShoppingListItems(private val shoppingListItemsList: List<ShoppingListItem>) :
    UseCase<Single<List<Long>>> {

    /**
     * An empty list is forwarded as is; the Long list comes back exactly as the repository
     * produces it.
     */
    override fun execute(): Single<List<Long>> {
        return ShoppingListRepositoryImpl.createOrUpdateShoppingListItems(shoppingListItemsList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
