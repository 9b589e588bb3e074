/*
 * Updates the meal with the given id via MealRepositoryImpl.updateMeal, subscribing on the IO
 * scheduler and delivering on the Android main thread the NutritionalDay the repository emits in
 * reply.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.NutritionalDay
import fr.quatano.reinbow.data.model.remote.body.AddMealBody
import fr.quatano.reinbow.data.repository.MealRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UpdateMeal(
    private val mealId: Int,
    private val addMealBody: AddMealBody
) : UseCase<Single<NutritionalDay>> {
    override fun execute(): Single<NutritionalDay> = MealRepositoryImpl.updateMeal(mealId, addMealBody)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
