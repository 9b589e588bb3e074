/*
 * Sends shopping list positions as a list of Gson JsonObject entries through
 * ShoppingListRepositoryImpl.updateShoppingListsPositionToApi, subscribing on the IO scheduler and
 * emitting the ResponseBody on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import com.google.gson.JsonObject

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.repository.ShoppingListRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

class UpdateShoppingListsPosition(
    val body: List<JsonObject>
) : UseCase<Single<ResponseBody>> {

    /**
     * The JsonObject list is forwarded as the caller built it; its keys are not checked here.
     */
    override fun execute(): Single<ResponseBody> =
        ShoppingListRepositoryImpl.updateShoppingListsPositionToApi(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
