/*
 * Sends a shopping list to the repository's API method and emits the shopping list that method
 * returns. Subscription is on io, and the result or error comes back on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.ShoppingList
import fr.quatano.reinbow.data.repository.ShoppingListRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddShoppingListToApi(val shoppingList: ShoppingList) : UseCase<Single<ShoppingList>> {

    override fun execute(): Single<ShoppingList> {
        // The list is forwarded unmodified, and errors from the repository pass straight to the
        // subscriber.
        return ShoppingListRepositoryImpl.addToShoppingListApi(shoppingList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
