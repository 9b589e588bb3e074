/*
 * Fetches one recipe's details by id from RecipeRepositoryImpl; subscription work runs on the IO
 * scheduler and the result is observed on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.data.repository.RecipeRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The response type is nullable, so subscribers must handle a null recipe.
 */
class GetRecipeDetails(val id: Int) : UseCase<Single<RecipeResponse?>> {
    override fun execute(): Single<RecipeResponse?> {
        return RecipeRepositoryImpl.getRecipeDetails(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
