/*
 * Creates a shopping list through the repository's createShoppingList method and emits the
 * shopping list it returns. Subscription is on io and observation is on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.ShoppingList
import fr.quatano.reinbow.data.repository.ShoppingListRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddShoppingList(val shoppingList: ShoppingList) : UseCase<Single<ShoppingList>> {

    override fun execute(): Single<ShoppingList> {
        // The emitted list comes from the repository and may differ from the one passed in, for
        // example in its id.
        return ShoppingListRepositoryImpl.createShoppingList(shoppingList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
