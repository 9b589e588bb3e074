/*
 * Removes one recipe from the nutritional day named by inputDate, passing the date string straight
 * to the repository and emitting the ResponseBody or error on the main thread after io work.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.repository.NutritionalDayRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

class DeleteRecipeFromNutritionalDay(private val inputDate: String, val recipeId: Int): UseCase<Single<ResponseBody>> {
    override fun execute(): Single<ResponseBody> {
        return NutritionalDayRepositoryImpl.deleteRecipeFromNutritionalDay(inputDate, recipeId)
            .subscribeOn(
                Schedulers.io()
            ).observeOn(
                AndroidSchedulers.mainThread()
            )
    }
}
