/*
 * Runs sign-up, login, profile and account calls against the web service and keeps the local
 * database holding only the latest fetched user. Login saves the token and fetches the user only
 * when HKSingleton.IS_EMAIL_VERIFIED is true. Otherwise it keeps the access token in memory for
 * one resendConfirmation call, which clears it when that call ends, whether it succeeds or fails.
 * Update and getUser both end by replacing the stored user. deleteUser and logout clear the
 * database and the saved authentication and set HKSingleton.isConnected to false.
 */
package fr.quatano.reinbow.data.repository

import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.data.manager.DatabaseManager
import fr.quatano.reinbow.data.manager.DatabaseManagerImpl
import fr.quatano.reinbow.data.manager.IPreferenceManager
import fr.quatano.reinbow.data.manager.IWebserviceManager
import fr.quatano.reinbow.data.manager.PreferenceManager
import fr.quatano.reinbow.data.manager.TokenAuthenticatorManager
import fr.quatano.reinbow.data.manager.WebserviceManager
import fr.quatano.reinbow.data.model.entity.User
import fr.quatano.reinbow.data.model.mapper.UserMapper
import fr.quatano.reinbow.data.model.remote.body.RefreshTokenBody
import fr.quatano.reinbow.data.model.remote.body.RegisterBody
import fr.quatano.reinbow.data.model.remote.response.TokenResponse
import fr.quatano.reinbow.data.util.HKSingleton
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call

object AuthRepositoryImpl: AuthRepository {
    /**
     * Set only when a login is refused for an unverified email; resendConfirmation sends it, or an
     * empty string if it is null, and then resets it to null.
     */
    private var token: String? = null

    override val preferenceManager: IPreferenceManager by lazy { PreferenceManager }
    override val webserviceManager: IWebserviceManager by lazy { WebserviceManager }
    override val databaseManager: DatabaseManager by lazy { DatabaseManagerImpl }

    override fun register(registerBody: RegisterBody): Single<RegisterBody> {
        // Emits the same body that was sent, and the server's response value is dropped.
        return webserviceManager.register(registerBody).map { registerBody }
    }

    override fun update(registerBody: RegisterBody): Single<RegisterBody> {
        // The update response is dropped; the result comes from a fresh getUser, which also
        // rewrites the local user.
        return webserviceManager.update(registerBody).flatMap { getUser() }
    }

    override fun getUser(): Single<RegisterBody> =
        webserviceManager.getUserData().doOnSuccess { userBody ->
            databaseManager.deleteAllUsers()
            // deleteAllUsers runs first so the table never holds more than the newly fetched user;
            // the stream still emits the web body, not the Room model.
            databaseManager.insertUser(UserMapper.mapToRoomModel(userBody))
        }

    override fun getUserFromDB(): Single<User> = databaseManager.getUser()

    override fun login(email: String, password: String): Single<RegisterBody> =
        webserviceManager
            .login(email, password)
            .flatMap { token ->
                if (HKSingleton.IS_EMAIL_VERIFIED) {
                    // Reached only for a verified email: the token is saved and set on the web
                    // service manager before getUser runs.
                    TokenAuthenticatorManager.instance(Reinbow.app())
                        .onSaveToken(token)

                    webserviceManager.setToken(token.access_token)

                    HKSingleton.isConnected = true

                    getUser()
                } else {
                    // Stored in memory only, and the login stream then fails with an error.
                    this.token = token.access_token

                    Single.error<RegisterBody>(Throwable("email address is not verified"))
                }
            }

    override fun logout(): Single<Boolean> {
        // onErrorReturn turns any exception raised while clearing into false, so this Single emits
        // true or false and does not emit an error.
        return Single.fromCallable {
            DatabaseManagerImpl.clearDatabase()
            TokenAuthenticatorManager.instance(Reinbow.app()).removeAuthentication()

            HKSingleton.isConnected = false

            return@fromCallable true
        }.onErrorReturn { false }
    }
    override fun forgotPassword(email: String) = webserviceManager.forgotPassword(email)
    override fun checkEmail(email: String): Single<ResponseBody> =
            webserviceManager.checkEmail(email)

    override fun renewToken(refreshTokenBody: RefreshTokenBody): Call<TokenResponse> =
            webserviceManager.renewToken(refreshTokenBody)

    /**
     * resend verification email
     */
    override fun resendConfirmation(mail: String): Single<ResponseBody> =
            webserviceManager.resendConfirmation(token.orEmpty(), mail).doOnEvent { _, _ ->
                token = null
            }

    /**
     * Local logout runs only after the server deletion succeeds; if the deletion fails, the error
     * propagates and local data is kept.
     */
    override fun deleteUser(): Single<Boolean> =
            webserviceManager.deleteUser().flatMap { logout() }
}
