/*
 * Forwards one aliment body to the meal repository for the given meal id and exposes the
 * nutritional details it emits. Subscription runs on the io scheduler, and success or error
 * reaches observers on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.body.AlimentBody
import fr.quatano.reinbow.data.model.remote.response.NutritionalDetailsResponse
import fr.quatano.reinbow.data.repository.MealRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddAlimentToMeal(
    private val mealId: Int,
    val alimentBody: AlimentBody
) : UseCase<Single<NutritionalDetailsResponse>> {

    /**
     * Each call asks the repository anew and caches nothing, so two subscriptions to two execute
     * results make two repository calls.
     */
    override fun execute(): Single<NutritionalDetailsResponse> {
        return MealRepositoryImpl.addAlimentToMeal(mealId, alimentBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
