/*
 * Deletes a whole ShoppingList entity through the shopping list repository, returning a Single of
 * Unit that runs on the io scheduler and signals completion on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.ShoppingList
import fr.quatano.reinbow.data.repository.ShoppingListRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DeleteShoppingList(private val shoppingList: ShoppingList) : UseCase<Single<Unit>> {
    override fun execute(): Single<Unit> {
        return ShoppingListRepositoryImpl.deleteShoppingList(shoppingList).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        )
    }
}
