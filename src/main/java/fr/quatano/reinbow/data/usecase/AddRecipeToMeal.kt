/*
 * Forwards a recipe body to the meal repository for one meal id and yields the nutritional details
 * it emits. The request subscribes on io, and the result or error arrives on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.body.RecipeBody
import fr.quatano.reinbow.data.model.remote.response.NutritionalDetailsResponse
import fr.quatano.reinbow.data.repository.MealRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddRecipeToMeal(
    private val mealId: Int,
    val recipeBody: RecipeBody
) : UseCase<Single<NutritionalDetailsResponse>> {

    /**
     * A new repository call is made on each execute; the mealId and recipeBody captured at
     * construction never change.
     */
    override fun execute(): Single<NutritionalDetailsResponse> {
        return MealRepositoryImpl.addRecipeToMeal(mealId, recipeBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
