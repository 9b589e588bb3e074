/*
 * Wraps the fridge repository's add call for one aliment id in a Single. Subscription moves to the
 * io scheduler, and the Unit result or the error is delivered on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import android.content.Context

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.repository.FridgeRepository

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddAlimentToFridge(
    context: Context,
    private val alimentId: Int
) : UseCase<Single<Unit>> {

    /**
     * The repository is fetched from the context once, when the use case is built, and every
     * execute call reuses it.
     */
    private val repository: FridgeRepository = FridgeRepository.instance(context)

    override fun execute(): Single<Unit> {
        return repository
            .addAlimentToFridge(alimentId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
