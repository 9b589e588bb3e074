/*
 * Deletes one aliment by id through the aliment repository, returning a Single that subscribes on
 * the io scheduler and emits its ResponseBody or error on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.repository.AlimentRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

class DeleteAliment(private val alimentId : Int) : UseCase<Single<ResponseBody>> {

    override fun execute(): Single<ResponseBody> {
        return AlimentRepositoryImpl.deleteAliment(alimentId)
            .subscribeOn(
                Schedulers.io()
            ).observeOn(
                AndroidSchedulers.mainThread()
            )
    }
}
