/*
 * Removes one recipe from a meal and yields the meal repository's NutritionalDetailsResponse,
 * using the same scheduling as the aliment variant: io for the work and the main thread for the
 * result.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.response.NutritionalDetailsResponse
import fr.quatano.reinbow.data.repository.MealRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DeleteRecipeFromMeal(private val mealId: Int, val recipeId: Int): UseCase<Single<NutritionalDetailsResponse>> {
    override fun execute(): Single<NutritionalDetailsResponse> {
        // The mealId stays private, while recipeId is a public property that callers can read
        // back.
        return MealRepositoryImpl.deleteRecipeFromMeal(mealId, recipeId)
            .subscribeOn(
                Schedulers.io()
            ).observeOn(
                AndroidSchedulers.mainThread()
            )
    }
}
