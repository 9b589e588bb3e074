/*
 * Passes a mail string to AuthRepositoryImpl.resendConfirmation, subscribing on the IO scheduler
 * and emitting the raw ResponseBody on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.repository.AuthRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

/**
 * Each execute call builds a new Single from the same stored mail.
 */
class ResendConfirmationEmail (private val mail: String) : UseCase<Single<ResponseBody>> {

    /**
     * Calls resendConfirmation; mail is passed as given, with no format check here.
     */
    override fun execute(): Single<ResponseBody> =
        AuthRepositoryImpl.resendConfirmation(mail)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

}
