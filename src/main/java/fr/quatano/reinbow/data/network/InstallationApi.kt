/*
 * Retrofit interface that registers an app installation and later updates it. storeInstallation
 * sends no Authorization header and returns the server's InstallationResponse. updateInstallation
 * needs a bearer token and puts the installation id in the URL path instead of the
 * X-HK-Installation-Id header used elsewhere. Its raw ResponseBody only signals success or
 * failure.
 */
package fr.quatano.reinbow.data.network

import fr.quatano.reinbow.data.model.remote.body.InstallationBody
import fr.quatano.reinbow.data.model.remote.response.InstallationResponse
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface InstallationApi {

    @POST(value = BASE_PATH)
    @Headers("Content-Type: application/json")
    fun storeInstallation(
        @Body installationBody: InstallationBody
    ): Single<InstallationResponse>

    @PUT(value = "$BASE_PATH/{installation_id}")
    fun updateInstallation(
        @Header("Authorization") bearerToken: String,
        @Path("installation_id") installationId: String,
        @Body installationBody: InstallationBody
    ): Single<ResponseBody>

    companion object {
        private const val BASE_PATH: String = "installations"
    }
}
