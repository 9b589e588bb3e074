/*
 * Sends a RegisterBody to AuthRepositoryImpl.register, subscribing on the IO scheduler and
 * delivering the RegisterBody emitted by the repository on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.body.RegisterBody
import fr.quatano.reinbow.data.repository.AuthRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class Register (private val registerBody: RegisterBody) : UseCase<Single<RegisterBody>> {

    override fun execute(): Single<RegisterBody> {
        return AuthRepositoryImpl
            .register(registerBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
