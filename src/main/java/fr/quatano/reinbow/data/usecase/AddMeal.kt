/*
 * Submits a meal body to the meal repository and returns the AddAlimentResponse it emits. The work
 * is subscribed on the io scheduler and observed on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.body.AddMealBody
import fr.quatano.reinbow.data.model.remote.response.AddAlimentResponse
import fr.quatano.reinbow.data.repository.MealRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddMeal(private val addMealBody: AddMealBody) : UseCase<Single<AddAlimentResponse>> {

    /**
     * Nothing is validated or transformed here, so the body must already hold everything the
     * repository expects.
     */
    override fun execute(): Single<AddAlimentResponse> {
        return MealRepositoryImpl.addMeal(addMealBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
