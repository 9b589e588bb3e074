/*
 * Pushes a single shopping list item through the repository's shopping-list API method. The item
 * that method emits is delivered on the main thread, and subscription happens on io.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.repository.ShoppingListRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddAlimentToShoppingListApi(
    val shoppingListItem: ShoppingListItem
) : UseCase<Single<ShoppingListItem>> {

    /**
     * Whatever item the repository emits is passed on; this class never compares it with the item
     * it was given.
     */
    override fun execute(): Single<ShoppingListItem> {
        return ShoppingListRepositoryImpl.addAlimentToShoppingListApi(shoppingListItem)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
