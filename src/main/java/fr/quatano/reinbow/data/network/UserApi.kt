/*
 * Retrofit declarations for the user account: register, read, update and delete, all on the single
 * user path and told apart only by HTTP method. Register is the one call that sends no
 * Authorization header. The other three forward the caller's header values unchanged.
 */
package fr.quatano.reinbow.data.network

import fr.quatano.reinbow.data.model.remote.body.RegisterBody
import fr.quatano.reinbow.data.model.remote.response.TokenResponse

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST

interface UserApi {

    companion object {
        private const val BASE_PATH = "user"
    }

    /**
     * The TokenResponse is not wrapped in ApiStructure, so unwrap does not apply to this call.
     */
    @POST(BASE_PATH)
    @Headers("Content-Type: application/json")
    fun register(
            @Header("X-HK-Installation-Id") installationId: String,
            @Body registerBody: RegisterBody
    ): Single<TokenResponse>

    /**
     * The user is read back into RegisterBody, the same model that register and update send.
     */
    @GET(BASE_PATH)
    fun getUser(
            @Header("Authorization") bearerToken: String,
            @Header("X-HK-Installation-Id") installationId: String
    ): Single<ApiStructure<RegisterBody>>

    @DELETE(BASE_PATH)
    fun deleteUser(
            @Header("Authorization") bearerToken: String,
            @Header("X-HK-Installation-Id") installationId: String
    ): Single<ResponseBody>

    /**
     * PATCH serializes the whole RegisterBody onto the user path and returns the reply unparsed.
     */
    @PATCH(BASE_PATH)
    fun update(
            @Header("Authorization") bearerToken: String,
            @Header("X-HK-Installation-Id") installationId: String,
            @Body registerBody: RegisterBody
    ): Single<ResponseBody>
}
