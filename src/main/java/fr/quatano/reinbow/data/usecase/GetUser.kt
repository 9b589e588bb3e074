/*
 * Reads the stored user from the database through AuthRepositoryImpl; the read is subscribed on
 * the IO scheduler and the User is delivered on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.User
import fr.quatano.reinbow.data.repository.AuthRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetUser : UseCase<Single<User>> {
    override fun execute(): Single<User> {
        return AuthRepositoryImpl.getUserFromDB()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
