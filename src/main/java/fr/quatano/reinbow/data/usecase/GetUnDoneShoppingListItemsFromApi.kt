/*
 * Fetches one shopping list's items through the repository method that also filters them to
 * unchecked items, subscribing on IO and delivering on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.repository.ShoppingListRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetUnDoneShoppingListItemsFromApi(private val shoppingListId: Long) : UseCase<Single<List<ShoppingListItem>>> {
    override fun execute(): Single<List<ShoppingListItem>> {
        // The repository takes an Int, so the Long id is narrowed with toInt; an id above
        // 2147483647 keeps only its low 32 bits.
        return ShoppingListRepositoryImpl.getShoppingListItemsFromApiAndFilterUnchecked(shoppingListId.toInt())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
