package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.repository.RecipeRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

class DeleteFavoriteRecipe(val recipeId : Int) : UseCase<Single<ResponseBody>> {
    override fun execute(): Single<ResponseBody> {
        // Same pattern as the aliment variant: the io scheduler for the request, and the main
        // thread for the ResponseBody or error.
        return RecipeRepositoryImpl.deleteFavoriteRecipe(recipeId)
            .subscribeOn(
                Schedulers.io()
            ).observeOn(
                AndroidSchedulers.mainThread()
            )
    }
}
