/*
 * Removes one aliment from a meal and yields the NutritionalDetailsResponse that the meal
 * repository returns, subscribing on the io scheduler and delivering on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.response.NutritionalDetailsResponse
import fr.quatano.reinbow.data.repository.MealRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DeleteAlimentFromMeal(private val mealId: Int, val alimentId: Int): UseCase<Single<NutritionalDetailsResponse>> {
    override fun execute(): Single<NutritionalDetailsResponse> {
        // subscribeOn sets where the repository work runs wherever it sits in the chain, while
        // observeOn moves only the emitted value and error to the main thread.
        return MealRepositoryImpl.deleteAlimentFromMeal(mealId, alimentId)
            .subscribeOn(
                Schedulers.io()
            ).observeOn(
                AndroidSchedulers.mainThread()
            )
    }
}
