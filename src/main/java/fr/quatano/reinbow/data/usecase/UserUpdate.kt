/*
 * Sends a RegisterBody to AuthRepositoryImpl.update rather than register, subscribing on the IO
 * scheduler and emitting the repository's RegisterBody on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.body.RegisterBody
import fr.quatano.reinbow.data.repository.AuthRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserUpdate (private val registerBody: RegisterBody) : UseCase<Single<RegisterBody>> {

    override fun execute(): Single<RegisterBody> {
        return AuthRepositoryImpl
            .update(registerBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
