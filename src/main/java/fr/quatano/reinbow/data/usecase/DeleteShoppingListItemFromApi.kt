/*
 * Passes one ShoppingListItem entity to the repository's API deletion call and wraps the resulting
 * Single of Unit, so the work runs on io and the outcome arrives on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.repository.ShoppingListRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DeleteShoppingListItemFromApi(val shoppingListItem: ShoppingListItem) : UseCase<Single<Unit>> {
    override fun execute(): Single<Unit> {
        return ShoppingListRepositoryImpl.deleteShoppingListItemFromApi(shoppingListItem).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        )
    }
}
