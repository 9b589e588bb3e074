/*
 * Has the same result shape as the local sorted query but calls the repository's API-backed
 * variant, subscribing on the IO scheduler and observing on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.repository.ShoppingListRepositoryImpl
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetAllShoppingListItemsFromApiBySorted(private val shoppingListId: Long) : UseCase<Single<List<List<ShoppingListItem>>>> {
    override fun execute(): Single<List<List<ShoppingListItem>>> {
        // toInt keeps only the low 32 bits of the Long id, so 5 stays 5 but 4294967301 also
        // becomes 5.
        return ShoppingListRepositoryImpl.getShoppingListItemsFromApiBySorted(shoppingListId.toInt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
