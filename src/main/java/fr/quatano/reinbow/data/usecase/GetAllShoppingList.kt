/*
 * Takes no parameters and returns every shopping list the repository gives back, subscribed on the
 * IO scheduler and observed on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.ShoppingList
import fr.quatano.reinbow.data.repository.ShoppingListRepositoryImpl
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetAllShoppingList : UseCase<Single<List<ShoppingList>>> {
    override fun execute(): Single<List<ShoppingList>> {
        return ShoppingListRepositoryImpl.getAllShoppingList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
