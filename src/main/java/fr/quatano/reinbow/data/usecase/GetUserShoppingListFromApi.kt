/*
 * Fetches the user's shopping lists from the API through ShoppingListRepositoryImpl, unchanged,
 * subscribing on the IO scheduler and delivering the list on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.ShoppingList
import fr.quatano.reinbow.data.repository.ShoppingListRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetUserShoppingListFromApi : UseCase<Single<List<ShoppingList>>> {
    override fun execute(): Single<List<ShoppingList>> {
        return ShoppingListRepositoryImpl.getUserShoppingListFromApi()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
