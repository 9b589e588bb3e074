/*
 * Retrofit interface for authentication: login, token refresh, password reset, email checking and
 * resending the confirmation mail. Login, refresh and reset send only the installation id header,
 * because no token exists yet or the current one is being replaced. checkEmail sends no custom
 * headers at all. resendConfirmationMail needs an Authorization value. refreshToken returns a
 * plain Retrofit Call instead of a Single, so its caller runs it directly with execute or enqueue
 * rather than subscribing.
 */
package fr.quatano.reinbow.data.network

import com.google.gson.JsonObject
import fr.quatano.reinbow.data.model.remote.body.EmailBody
import fr.quatano.reinbow.data.model.remote.body.LoginBody
import fr.quatano.reinbow.data.model.remote.response.TokenResponse
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface AuthApi {

    @POST(value = "$BASE_PATH/login")
    @Headers("Content-Type: application/json")
    fun login(
        @Header("X-HK-Installation-Id") installationId: String,
        @Body loginBody: LoginBody
    ): Single<TokenResponse>

    /**
     * The body is a free-form JsonObject, so the caller has to build the exact field names the
     * server expects.
     */
    @POST(value = "$BASE_PATH/refresh-token")
    @Headers("Content-Type: application/json")
    fun refreshToken(
        @Header("X-HK-Installation-Id") installationId: String,
        @Body body: JsonObject
    ): Call<TokenResponse>

    @POST(value = "$BASE_PATH/reset-password")
    @Headers("Content-Type: application/json")
    fun forgotPassword(
        @Header("X-HK-Installation-Id") installationId: String,
        @Body emailBody: EmailBody
    ): Single<ResponseBody>

    /**
     * "check-email" is written without the "auth" prefix, so it resolves against the base URL
     * itself.
     */
    @POST(value = "check-email")
    @Headers("Content-Type: application/json")
    fun checkEmail(@Body emailBody: EmailBody): Single<ResponseBody>

    @POST(value = "user/email/resend")
    @Headers("Content-Type: application/json")
    fun resendConfirmationMail(
        @Header("Authorization") token: String,
        @Header("X-HK-Installation-Id") installationId: String,
        @Body body: JsonObject
    ): Single<ResponseBody>


    companion object {
        private const val BASE_PATH : String = "auth"
    }
}
