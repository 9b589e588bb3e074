/*
 * Fetches the recipes that fit the user's fridge from FridgeRepository and passes them through
 * unwrap to get a plain recipe list, subscribing on IO and observing on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import android.content.Context

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.data.network.unwrap
import fr.quatano.reinbow.data.repository.FridgeRepository

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetRecipeForFridge(context: Context) : UseCase<Single<List<RecipeResponse>>> {
    /**
     * The repository is resolved once, when the use case is built, and shared by every later
     * execute call.
     */
    private val repository = FridgeRepository.instance(context)

    override fun execute(): Single<List<RecipeResponse>> {
        return repository.getRecipeForFridge()
            .unwrap()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
