/*
 * Loads the foods in the user's fridge from FridgeRepository, with the repository subscribed on
 * the IO scheduler and the list observed on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import android.content.Context

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.Food
import fr.quatano.reinbow.data.repository.FridgeRepository

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetUserFridge(context: Context) : UseCase<Single<List<Food>>> {
    /**
     * Built once per use case from the constructor's context, which is not kept as a field.
     */
    private val repository = FridgeRepository.instance(context)

    override fun execute(): Single<List<Food>> {
        return repository.getUserFridge()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
