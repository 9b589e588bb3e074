/*
 * Wraps RecipeRepositoryImpl's recipe-of-the-moment list so that the repository's work is
 * subscribed on the IO scheduler, with no change to the recipes themselves.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.data.repository.RecipeRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * It takes no arguments, so every instance asks the repository for the same request.
 */
class GetRecipeOfMoment : UseCase<Single<List<RecipeResponse>>> {
    override fun execute(): Single<List<RecipeResponse>> {
        // Results are delivered on the Android main thread.
        return RecipeRepositoryImpl.getRecipeOfMoment()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
