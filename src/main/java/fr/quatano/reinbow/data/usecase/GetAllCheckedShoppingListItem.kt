/*
 * Fetches the checked items of one shopping list through the repository, subscribing on the IO
 * scheduler and delivering the list on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.repository.ShoppingListRepositoryImpl
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetAllCheckedShoppingListItem(private val listId: Long) : UseCase<Single<List<ShoppingListItem>>> {
    /**
     * Each call builds a new chain from the repository for the listId fixed at construction.
     */
    override fun execute(): Single<List<ShoppingListItem>> {
        return ShoppingListRepositoryImpl.getAllCheckedShoppingListItems(listId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
