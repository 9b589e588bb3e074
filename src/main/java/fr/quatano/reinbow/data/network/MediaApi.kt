/*
 * Retrofit interface that uploads one multipart part to "media". The part's own headers supply its
 * form name, which is why @Part carries no name here, as Retrofit requires for MultipartBody.Part
 * arguments.
 */
package fr.quatano.reinbow.data.network

import fr.quatano.reinbow.data.model.remote.response.AddAlimentResponse
import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface MediaApi {

    @Multipart
    @POST(value = BASE_PATH)
    fun postMedia(
        @Header("Authorization") bearerToken: String,
        @Header("X-HK-Installation-Id") installationId: String,
        @Part medias: MultipartBody.Part
    ) : Single<AddAlimentResponse>

    companion object {
        private const val BASE_PATH: String = "media"
    }
}
