/*
 * Adds a recipe body to the nutritional day named by the given date string through the
 * nutritional-day repository. The raw ResponseBody is returned unparsed, with subscription on io
 * and delivery on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.body.RecipeBody
import fr.quatano.reinbow.data.repository.NutritionalDayRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

class AddRecipeToNutritionalDay(
    private val inputDate: String,
    val recipeBody: RecipeBody
) : UseCase<Single<ResponseBody>> {

    /**
     * The date string is passed through untouched, so callers must supply it in the form the
     * repository accepts.
     */
    override fun execute(): Single<ResponseBody> {
        return NutritionalDayRepositoryImpl.addRecipeToNutritionalDay(inputDate, recipeBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
