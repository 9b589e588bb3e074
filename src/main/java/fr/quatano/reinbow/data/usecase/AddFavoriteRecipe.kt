package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.repository.RecipeRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

class AddFavoriteRecipe(val recipeId: Int) : UseCase<Single<ResponseBody>> {

    override fun execute(): Single<ResponseBody> {
        // Subscribed on io, with the raw body or error delivered on the main thread.
        return RecipeRepositoryImpl.addFavoriteRecipe(recipeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
