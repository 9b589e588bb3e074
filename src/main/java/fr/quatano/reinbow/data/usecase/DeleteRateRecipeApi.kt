/*
 * Calls the recipe repository's rate deletion for one recipe id and returns its ResponseBody as a
 * Single that does its work on io and delivers on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.repository.RecipeRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

class DeleteRateRecipeApi(val recipeId: Int): UseCase<Single<ResponseBody>> {
    override fun execute(): Single<ResponseBody> {
        return RecipeRepositoryImpl.deleteRateRecipeApi(recipeId)
            .subscribeOn(
                Schedulers.io()
            ).observeOn(
                AndroidSchedulers.mainThread()
            )
    }
}
