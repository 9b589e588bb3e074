/*
 * Sends one ShoppingListItem to ShoppingListRepositoryImpl.updateShoppingListItemToApi,
 * subscribing on the IO scheduler and emitting on the Android main thread the ShoppingListItem the
 * repository returns.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.repository.ShoppingListRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UpdateShoppingListItemToApi(val shoppingListItem: ShoppingListItem) : UseCase<Single<ShoppingListItem>> {

    override fun execute(): Single<ShoppingListItem> =
        ShoppingListRepositoryImpl.updateShoppingListItemToApi(shoppingListItem)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
