/*
 * Fetches the items of one shopping list as a list of lists, grouped by the repository, with the
 * subscription on the IO scheduler and delivery on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.repository.ShoppingListRepositoryImpl
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The grouping and the order of the inner lists come from the repository, which receives listId
 * and whose result is returned unchanged.
 */
class GetAllShoppingListItemBySorted(private val listId: Long) : UseCase<Single<List<List<ShoppingListItem>>>> {
    override fun execute(): Single<List<List<ShoppingListItem>>> {
        return ShoppingListRepositoryImpl.getAllShoppingListItemsBySorted(listId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
