/*
 * Runs the auth repository's argument-free deleteUser call on the io scheduler and emits the
 * Boolean it returns on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.repository.AuthRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DeleteUser : UseCase<Single<Boolean>> {

    override fun execute(): Single<Boolean> {
        return AuthRepositoryImpl.deleteUser().subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        )
    }
}
