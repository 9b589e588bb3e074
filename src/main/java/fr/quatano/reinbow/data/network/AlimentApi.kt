/*
 * Retrofit interface for the food-item ("aliment") endpoints: it reads one item or a page of
 * items, creates, modifies and deletes items, and adds or removes an item from favorites. Each
 * method sends the caller's Authorization value and installation id as headers and returns an
 * RxJava Single, which emits one parsed body or one error. Single-item routes are built on the
 * singular BASE_PATH, while the list routes are written out as "aliments". Calls are independent,
 * so none has to come before another.
 */
package fr.quatano.reinbow.data.network

import fr.quatano.reinbow.data.model.entity.Food
import fr.quatano.reinbow.data.model.remote.body.AddAlimentBody
import fr.quatano.reinbow.data.model.remote.response.AddAlimentResponse
import fr.quatano.reinbow.data.model.remote.response.AlimentCategoryResponse
import fr.quatano.reinbow.data.model.remote.response.AlimentResponse
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AlimentApi {

    /**
     * The response body is handed back raw and unparsed, so the caller only learns whether the
     * delete succeeded.
     */
    @DELETE("$BASE_PATH/{alimentId}")
    fun deleteAliment(
        @Header("Authorization") bearerToken: String,
        @Header("X-HK-Installation-Id") installationId: String,
        @Path("alimentId") alimentId: Int
    ) : Single<ResponseBody>


    @GET("$BASE_PATH/{alimentId}")
    @Headers("Content-Type: application/json")
    fun getAlimentById(
        @Header("Authorization") bearerToken: String,
        @Header("X-HK-Installation-Id") installationId: String,
        @Path("alimentId") alimentId: Int
    ): Single<ApiStructure<AlimentResponse>>

    /**
     * This uses the plural collection path rather than BASE_PATH, and the items come back inside
     * the ApiStructure envelope.
     */
    @GET("aliments")
    @Headers("Content-Type: application/json",
        "Accept: application/json")
    fun getAlimentsByCategoryId(
        @Header("Authorization") bearerToken: String,
        @Header("X-HK-Installation-Id") installationId: String,
        @Query("aliment_category_id") alimentCategoryId: Int? = null,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Single<ApiStructure<List<AlimentCategoryResponse>>>

    /**
     * onlyCustom defaults to true, so Kotlin callers who leave it out ask for only_custom=true on
     * the same "aliments" route used for category listing.
     */
    @GET(value = "aliments")
    fun getMyAliments(
        @Header("Authorization") bearerToken: String,
        @Header("X-HK-Installation-Id") installationId: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("only_custom") onlyCustom: Boolean = true
    ): Single<ApiStructure<List<Food>>>

    /**
     * PATCH sends the same AddAlimentBody shape that postAliment uses to create an item, aimed at
     * the existing id in the path.
     */
    @PATCH("$BASE_PATH/{alimentId}")
    @Headers("Content-Type: application/json")
    fun modifyAliment(
        @Header("Authorization") bearerToken: String,
        @Header("X-HK-Installation-Id") installationId: String,
        @Path("alimentId") alimentId: Int,
        @Body addAlimentBody: AddAlimentBody
    ): Single<AddAlimentResponse>

    @POST(value = BASE_PATH)
    @Headers("Content-Type: application/json")
    fun postAliment(
        @Header("Authorization") bearerToken: String,
        @Header("X-HK-Installation-Id") installationId: String,
        @Body addAlimentBody: AddAlimentBody
    ): Single<AddAlimentResponse>

    /**
     * This shares its path with addFavoriteAliment, and only the HTTP verb decides whether the
     * favorite is removed or added.
     */
    @DELETE("$BASE_PATH/{alimentId}/favorite")
    @Headers("Content-Type: application/json")
    fun deleteFavoriteAliment(
        @Header("Authorization") bearerToken: String,
        @Header("X-HK-Installation-Id") installationId: String,
        @Path("alimentId") alimentId: Int
    ) : Single<ResponseBody>

    @POST("$BASE_PATH/{alimentId}/favorite")
    @Headers("Content-Type: application/json")
    fun addFavoriteAliment(
        @Header("Authorization") bearerToken: String,
        @Header("X-HK-Installation-Id") installationId: String,
        @Path("alimentId") alimentId: Int
    ) : Single<ResponseBody>

    /**
     * BASE_PATH must be a compile-time const because Retrofit annotation arguments only accept
     * constant expressions.
     */
    companion object {
        private const val BASE_PATH: String = "aliment"
    }
}
