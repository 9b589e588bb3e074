/*
 * Retrofit declarations for recipe endpoints: listing, details, the now list, favorites and
 * ratings. Each call forwards the caller's Authorization and X-HK-Installation-Id values unchanged
 * as headers. Read calls are wrapped in ApiStructure and suit unwrap, while favorite and rating
 * changes return an unparsed ResponseBody. With the RxJava 2 adapter, a non-2xx status arrives as
 * an error on the Single.
 */
package fr.quatano.reinbow.data.network

import com.google.gson.JsonObject

import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.data.model.remote.response.RecipesSuggestionsResponse

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface RecipeApi {

    companion object {
        /**
         * The singular prefix covers single-recipe and favorites paths. Listing and rating calls
         * spell out the plural recipes prefix literally.
         */
        private const val BASE_PATH = "recipe"
    }

    /**
     * Each QueryMap entry becomes one query parameter, so entries x=1 and y=2 yield
     * recipes?x=1&y=2. An empty map sends plain recipes.
     */
    @Headers("Content-Type: application/json")
    @GET("recipes")
    fun getRecipes(
            @Header("Authorization") bearerToken: String,
            @Header("X-HK-Installation-Id") installationId: String,
            @QueryMap queryMap: Map<String, Int>
    ): Single<ApiStructure<List<RecipeResponse>>>

    /**
     * Adding and removing a favorite share one path and differ only in method, POST here and
     * DELETE below.
     */
    @Headers("Content-Type: application/json")
    @POST("$BASE_PATH/{recipeId}/favorite")
    fun addFavoriteRecipe(
            @Header("Authorization") bearerToken: String,
            @Header("X-HK-Installation-Id") installationId: String,
            @Path("recipeId") recipeId: Int
    ): Single<ResponseBody>

    @DELETE("$BASE_PATH/{recipeId}/favorite")
    @Headers("Content-Type: application/json")
    fun deleteFavoriteRecipe(
            @Header("Authorization") bearerToken: String,
            @Header("X-HK-Installation-Id") installationId: String,
            @Path("recipeId") recipeId: Int
    ): Single<ResponseBody>

    /**
     * This calls recipe/favorites and parses the reply as RecipesSuggestionsResponse, not as a
     * list of RecipeResponse.
     */
    @GET("$BASE_PATH/favorites")
    fun getSuggestionsForRecipes(
            @Header("Authorization") bearerToken: String,
            @Header("X-HK-Installation-Id") installationId: String
    ): Single<ApiStructure<RecipesSuggestionsResponse>>

    @GET("$BASE_PATH/{recipeId}")
    @Headers("Content-Type: application/json")
    fun getRecipeDetails(
            @Header("Authorization") bearerToken: String,
            @Header("X-HK-Installation-Id") installationId: String,
            @Path("recipeId") recipeId: Int
    ): Single<ApiStructure<RecipeResponse>>

    @Headers("Content-Type: application/json")
    @GET("recipes/now")
    fun getRecipesForNow(
            @Header("Authorization") bearerToken: String,
            @Header("X-HK-Installation-Id") installationId: String
    ): Single<ApiStructure<List<RecipeResponse>>>

    /**
     * The DELETE goes to recipes/{recipeId}/rating/delete, a rating sub-path, not to
     * recipe/{recipeId}.
     */
    @Headers("Content-Type: application/json")
    @DELETE("recipes/{recipeId}/rating/delete")
    fun deleteRecipe(
            @Header("Authorization") bearerToken: String,
            @Header("X-HK-Installation-Id") installationId: String,
            @Path("recipeId") recipeId: Int
    ): Single<ResponseBody>

    /**
     * The JsonObject body is sent exactly as the caller builds it, and this interface fixes none
     * of its fields.
     */
    @Headers("Content-Type: application/json")
    @POST("recipes/{recipeId}/rating/toggle")
    fun rateRecipe(
            @Header("Authorization") bearerToken: String,
            @Header("X-HK-Installation-Id") installationId: String,
            @Path("recipeId") recipeId: Int,
            @Body jsonObject: JsonObject
    ): Single<ResponseBody>
}
