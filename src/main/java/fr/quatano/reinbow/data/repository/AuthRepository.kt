/*
 * Declares authentication and account operations, along with the database, preference and
 * webservice managers an implementation exposes. Account calls are RxJava Singles that run when
 * subscribed. Token renewal instead returns a Retrofit Call, which the caller must execute or
 * enqueue itself.
 */
package fr.quatano.reinbow.data.repository

import fr.quatano.reinbow.data.manager.DatabaseManager
import fr.quatano.reinbow.data.manager.IPreferenceManager
import fr.quatano.reinbow.data.manager.IWebserviceManager
import fr.quatano.reinbow.data.model.entity.User
import fr.quatano.reinbow.data.model.remote.body.RefreshTokenBody
import fr.quatano.reinbow.data.model.remote.body.RegisterBody
import fr.quatano.reinbow.data.model.remote.response.TokenResponse
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call

interface AuthRepository {

    val databaseManager: DatabaseManager
    /**
     * Nullable, unlike the other two managers, so callers must handle its absence.
     */
    val preferenceManager: IPreferenceManager?
    val webserviceManager: IWebserviceManager

    fun getUserFromDB(): Single<User>

    fun checkEmail(email: String): Single<ResponseBody>

    /**
     * Returns a Call rather than a Single, so it can be run synchronously with execute() or
     * asynchronously with enqueue().
     */
    fun renewToken(refreshTokenBody: RefreshTokenBody):Call<TokenResponse>

    /**
     * Login yields a RegisterBody, the same type that register, getUser and update produce.
     */
    fun login(email:String, password:String): Single<RegisterBody>

    fun register(registerBody: RegisterBody): Single<RegisterBody>

    fun getUser(): Single<RegisterBody>

    fun forgotPassword(email :String):Single<ResponseBody>

    fun update(registerBody:RegisterBody): Single<RegisterBody>

    /**
     * Both deleteUser and logout report their outcome as a Boolean rather than a response body.
     */
    fun deleteUser() : Single<Boolean>

    fun logout() : Single<Boolean>

    fun resendConfirmation(mail : String): Single<ResponseBody>
}
