/*
 * Saves shopping list items through one of two ShoppingListRepositoryImpl calls, each subscribed
 * on the IO scheduler with its List<Long> result emitted on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.repository.ShoppingListRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ModifyAndDeleteShoppingListItems(
    private val shoppingListItemsList: List<ShoppingListItem>,
    val deleteShoppingListItemsList: List<ShoppingListItem>?
) : UseCase<Single<List<Long>>> {

    override fun execute(): Single<List<Long>> {

        // A null or empty deleteShoppingListItemsList uses createOrUpdateShoppingListItems alone;
        // for example, emptyList() takes that path, while a list of one item sends both lists to
        // updateAndDeleteShoppingListItems.
        return if (deleteShoppingListItemsList.isNullOrEmpty()) ShoppingListRepositoryImpl.createOrUpdateShoppingListItems(shoppingListItemsList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        else ShoppingListRepositoryImpl.updateAndDeleteShoppingListItems(
            shoppingListItemsList,
            deleteShoppingListItemsList
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
