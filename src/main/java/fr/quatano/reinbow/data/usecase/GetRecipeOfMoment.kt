package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.data.repository.RecipeRepository
import fr.quatano.reinbow.data.repository.RecipeRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetRecipeOfMoment : UseCase<Single<List<RecipeResponse>>> {
    override fun execute(): Single<List<RecipeResponse>> {
        // The cast makes the call go through the RecipeRepository interface type; results are
        // delivered on the Android main thread.
        return (RecipeRepositoryImpl as RecipeRepository).getRecipeOfMoment()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
