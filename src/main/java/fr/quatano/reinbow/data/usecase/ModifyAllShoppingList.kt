/*
 * Saves a list of ShoppingList entities through ShoppingListRepositoryImpl.createAllShoppingList,
 * subscribing on the IO scheduler and emitting the resulting List<Long> on the Android main
 * thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.ShoppingList
import fr.quatano.reinbow.data.repository.ShoppingListRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ModifyAllShoppingList(private val shoppingList: List<ShoppingList>) : UseCase<Single<List<Long>>> {

    override fun execute(): Single<List<Long>> =
        ShoppingListRepositoryImpl.createAllShoppingList(shoppingList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
