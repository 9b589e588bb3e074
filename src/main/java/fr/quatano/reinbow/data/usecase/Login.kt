/*
 * Logs in with an email and password through AuthRepositoryImpl and returns the RegisterBody it
 * emits, with subscription on IO and delivery on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.body.RegisterBody
import fr.quatano.reinbow.data.repository.AuthRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class Login(
    private val email: String,
    private val password: String
) : UseCase<Single<RegisterBody>> {
    /**
     * The credentials are passed to the repository as given, with no checks here.
     */
    override fun execute(): Single<RegisterBody> {
        return AuthRepositoryImpl.login(email, password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
