/*
 * Fetches recipe suggestions from RecipeRepositoryImpl; the call is subscribed on the IO scheduler
 * and the possibly null response is delivered on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.response.RecipesSuggestionsResponse
import fr.quatano.reinbow.data.repository.RecipeRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Subscribers must allow for a null suggestions response, as the Single's type is nullable.
 */
class GetSuggestionsForRecipes : UseCase<Single<RecipesSuggestionsResponse?>> {
    override fun execute(): Single<RecipesSuggestionsResponse?> {
        return RecipeRepositoryImpl.getSuggestionForRecipes()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
