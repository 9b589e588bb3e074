/*
 * Hands a ShoppingList entity to the repository's API deletion call, returning a Single of Unit
 * that does its work on io and reports success or error on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.ShoppingList
import fr.quatano.reinbow.data.repository.ShoppingListRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DeleteShoppingListFromApi(private val shoppingList: ShoppingList) : UseCase<Single<Unit>> {
    override fun execute(): Single<Unit> {
        return ShoppingListRepositoryImpl.deleteShoppingListFromApi(shoppingList).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        )
    }
}
