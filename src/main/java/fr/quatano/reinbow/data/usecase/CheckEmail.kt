/*
 * Asks the auth repository to check an email address and returns its raw ResponseBody unparsed.
 * The call subscribes on io and delivers on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.repository.AuthRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

class CheckEmail(private val email: String) : UseCase<Single<ResponseBody>> {

    override fun execute(): Single<ResponseBody> {
        // The email string is neither trimmed nor validated before it is passed on.
        return AuthRepositoryImpl.checkEmail(email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
