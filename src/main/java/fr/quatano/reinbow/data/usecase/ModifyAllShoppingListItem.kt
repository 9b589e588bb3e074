/*
 * Hands a batch of ShoppingListItem entities to
 * ShoppingListRepositoryImpl.createOrUpdateShoppingListItems, subscribing on the IO scheduler and
 * delivering the emitted List<Long> on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.repository.ShoppingListRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The items list is passed through unchanged, with no filtering or checks here.
 */
class ModifyAllShoppingListItem(
    private val shoppingListItems: List<ShoppingListItem>) : UseCase<Single<List<Long>>> {

    override fun execute(): Single<List<Long>> =
        ShoppingListRepositoryImpl.createOrUpdateShoppingListItems(shoppingListItems)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
