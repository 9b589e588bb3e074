/*
 * Fetches a single meal by id from MealRepositoryImpl, subscribing on the IO scheduler and
 * delivering the MealResponse on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.response.MealResponse
import fr.quatano.reinbow.data.repository.MealRepositoryImpl
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetMeal(private val mealId: Int) : UseCase<Single<MealResponse>> {

    override fun execute(): Single<MealResponse> {
        // mealId goes to the repository unchanged and is not validated here.
        return MealRepositoryImpl.getMeal(mealId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
