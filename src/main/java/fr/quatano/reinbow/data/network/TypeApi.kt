/*
 * Retrofit declarations for read-only lookup data: recipe types, cost types, cooking types, recipe
 * categories, paged aliment categories and recipe tags. All of them send JSON Content-Type and
 * Accept headers plus the caller's Authorization and X-HK-Installation-Id values unchanged. Every
 * result is an ApiStructure-wrapped list that unwrap can reduce to the bare list. RecipeType and
 * RecipeCategory parse straight into entity classes, while tags and aliment categories use
 * response models.
 */
package fr.quatano.reinbow.data.network

import fr.quatano.reinbow.data.model.entity.RecipeCategory
import fr.quatano.reinbow.data.model.entity.RecipeType
import fr.quatano.reinbow.data.model.remote.response.AlimentCategoryResponse
import fr.quatano.reinbow.data.model.remote.response.RecipeTag

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query

interface TypeApi {

    @Headers(
            "Content-Type: application/json",
            "Accept: application/json"
    )
    @GET("recipe-types")
    fun getRecipeTypes(
            @Header("Authorization") bearerToken: String,
            @Header("X-HK-Installation-Id") installationId: String
    ): Single<ApiStructure<List<RecipeType>>>

    @Headers(
            "Content-Type: application/json",
            "Accept: application/json"
    )
    /**
     * This list holds bare strings rather than objects, and so does the cooking-types list below.
     */
    @GET("recipe-cost-types")
    fun getRecipeCostTypes(
            @Header("Authorization") bearerToken: String,
            @Header("X-HK-Installation-Id") installationId: String
    ): Single<ApiStructure<List<String>>>

    @Headers(
            "Content-Type: application/json",
            "Accept: application/json"
    )
    @GET("cooking-types")
    fun getCookingTypes(
            @Header("Authorization") bearerToken: String,
            @Header("X-HK-Installation-Id") installationId: String
    ): Single<ApiStructure<List<String>>>

    @Headers(
            "Content-Type: application/json",
            "Accept: application/json"
    )
    @GET("recipe-categories")
    fun getRecipeCategories(
            @Header("Authorization") bearerToken: String,
            @Header("X-HK-Installation-Id") installationId: String
    ): Single<ApiStructure<List<RecipeCategory>>>

    @Headers(
            "Content-Type: application/json",
            "Accept: application/json"
    )
    /**
     * Query parameters follow the declared order, and a null value is omitted. With no category
     * id, page=1 and limit=20, the request is aliment-categories?page=1&limit=20. With id 5, it is
     * aliment-categories?aliment_category_id=5&page=1&limit=20.
     */
    @GET("aliment-categories")
    fun getAlimentCategories(
            @Header("Authorization") bearerToken: String,
            @Header("X-HK-Installation-Id") installationId: String,
            @Query("aliment_category_id") alimentCategoryId: Int? = null,
            @Query("page") page: Int,
            @Query("limit") limit: Int
    ): Single<ApiStructure<List<AlimentCategoryResponse>>>

    @Headers(
            "Content-Type: application/json",
            "Accept: application/json"
    )
    /**
     * This sends the same header pair as the other calls, though the token parameter is named
     * token here.
     */
    @GET("recipe-tags")
    fun getRecipeTags(
            @Header("Authorization") token: String,
            @Header("X-HK-Installation-Id") installationId: String
    ): Single<ApiStructure<List<RecipeTag>>>
}
