/*
 * Removes one aliment from the fridge through a FridgeRepository taken from the given Context,
 * with the work on the io scheduler and the Unit result delivered on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import android.content.Context

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.repository.FridgeRepository

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DeleteAlimentFromFridge(context: Context, private val alimentId: Int): UseCase<Single<Unit>> {

    /**
     * Looked up once at construction, so every execute call on this instance reuses the same
     * repository.
     */
    private val repository: FridgeRepository = FridgeRepository.instance(context)

    override fun execute(): Single<Unit> {
        return repository.deleteAlimentFromFridge(alimentId)
            .subscribeOn(
                Schedulers.io()
            ).observeOn(
                AndroidSchedulers.mainThread()
            )
    }


}
