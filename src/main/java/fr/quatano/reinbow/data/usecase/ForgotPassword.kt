/*
 * Sends the given email string unchanged to the auth repository's forgot-password call and returns
 * its ResponseBody as a Single, run on io and observed on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.repository.AuthRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

class ForgotPassword(private val email: String) : UseCase<Single<ResponseBody>> {
    override fun execute(): Single<ResponseBody> {
       return AuthRepositoryImpl.forgotPassword(email).subscribeOn(
           Schedulers.io()
       ).observeOn(
           AndroidSchedulers.mainThread()
       )
    }
}
