/*
 * Retrofit interface that fetches one page of the user's favorite food items from
 * "aliments/favorites", wrapped in ApiStructure, using the bearer and installation id headers.
 */
package fr.quatano.reinbow.data.network

import fr.quatano.reinbow.data.model.entity.Food
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface AlimentFavoritesApi {

    @GET(value = "$BASE_PATH/favorites")
    fun getFavoriteAliments(
        @Header("Authorization") bearerToken: String,
        @Header("X-HK-Installation-Id") installationId: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Single<ApiStructure<List<Food>>>

    companion object {
        private const val BASE_PATH: String = "aliments"
    }
}
