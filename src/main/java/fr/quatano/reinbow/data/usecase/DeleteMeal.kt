/*
 * Deletes a meal by id through the meal repository and returns a Single of the ResponseBody, run
 * on the io scheduler and observed on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.repository.MealRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

class DeleteMeal(private val mealId: Int) : UseCase<Single<ResponseBody>> {
    override fun execute(): Single<ResponseBody> {
        return MealRepositoryImpl.deleteMeal(mealId).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        )
    }
}
