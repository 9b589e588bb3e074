/*
 * Sends one shopping list item to the repository's API add method and emits the item it returns.
 * The chain subscribes on the io scheduler and delivers to observers on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.repository.ShoppingListRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddShoppingListItemToApi(
    val shoppingListItem: ShoppingListItem
) : UseCase<Single<ShoppingListItem>> {

    override fun execute(): Single<ShoppingListItem> {
        // The item is forwarded unchanged, and no fallback or retry is attached, so repository
        // errors reach the subscriber directly.
        return ShoppingListRepositoryImpl.addItemToShoppingListApi(shoppingListItem)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
