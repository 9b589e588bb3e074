/*
 * Logs the user out through AuthRepositoryImpl and returns its Boolean result, subscribing on the
 * IO scheduler and observing on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.repository.AuthRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class Logout : UseCase<Single<Boolean>> {
    override fun execute(): Single<Boolean> {
        return AuthRepositoryImpl.logout()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
