/*
 * Removes one aliment from the favorites through the aliment repository by id, running the request
 * on the io scheduler and handing back the raw ResponseBody to main-thread subscribers.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.repository.AlimentRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

class DeleteFavoriteAliment(private val alimentId : Int) : UseCase<Single<ResponseBody>> {

    override fun execute(): Single<ResponseBody> {
        // Errors arrive on the main thread.
        return AlimentRepositoryImpl.deleteFavoriteAliment(alimentId)
            .subscribeOn(
                Schedulers.io()
            ).observeOn(
                AndroidSchedulers.mainThread()
            )
    }
}
