/*
 * Requests a recipe list from RecipeRepositoryImpl with the caller's query parameters, keeping the
 * ApiStructure wrapper around the list, with IO subscription and main-thread delivery.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.data.network.ApiStructure
import fr.quatano.reinbow.data.repository.RecipeRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The query map goes to the repository as given; an empty map adds no parameters here.
 */
class GetRecipes(private val queryMap: Map<String, Int>) : UseCase<Single<ApiStructure<List<RecipeResponse>>>> {
    override fun execute(): Single<ApiStructure<List<RecipeResponse>>> {
        return RecipeRepositoryImpl.getRecipes(queryMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
