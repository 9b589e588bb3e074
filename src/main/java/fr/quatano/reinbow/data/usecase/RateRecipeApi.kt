/*
 * Submits a rating value for one recipe via RecipeRepositoryImpl.rateRecipeApi, subscribing on the
 * IO scheduler and emitting the raw OkHttp ResponseBody on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.repository.RecipeRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

/**
 * value is sent as given; no range check happens here.
 */
class RateRecipeApi(
    val recipeId: Int,
    val value: Int
) : UseCase<Single<ResponseBody>> {

    override fun execute(): Single<ResponseBody> =
        RecipeRepositoryImpl.rateRecipeApi(recipeId, value)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
