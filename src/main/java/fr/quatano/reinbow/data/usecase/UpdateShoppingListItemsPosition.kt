/*
 * Sends item positions for one shopping list as Gson JsonObject entries via
 * updateShoppingListItemsPositionToApi, subscribing on IO and delivering the ResponseBody on the
 * main thread.
 */
package fr.quatano.reinbow.data.usecase

import com.google.gson.JsonObject

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.repository.ShoppingListRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

class UpdateShoppingListItemsPosition(
    private val shoppingListId: Long,
    val body: List<JsonObject>
) : UseCase<Single<ResponseBody>> {

    /**
     * The Long id is narrowed with toInt(): 42L becomes 42, and ids beyond Int range keep only
     * their low 32 bits.
     */
    override fun execute(): Single<ResponseBody> =
        ShoppingListRepositoryImpl.updateShoppingListItemsPositionToApi(shoppingListId.toInt(), body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
