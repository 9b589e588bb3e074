/*
 * Retrofit interface for meals: create, read, search, update and delete them, and add or remove
 * food items and recipes inside a meal. Every method sends the bearer Authorization header and the
 * installation id header and returns an RxJava Single. Item and recipe edits all return a
 * NutritionalDetailsResponse envelope, so each change brings back recomputed nutrition data in the
 * same response. Single-meal routes use the singular BASE_PATH, while search goes to "meals".
 */
package fr.quatano.reinbow.data.network

import fr.quatano.reinbow.data.model.entity.NutritionalDay
import fr.quatano.reinbow.data.model.remote.body.AddMealBody
import fr.quatano.reinbow.data.model.remote.body.AlimentBody
import fr.quatano.reinbow.data.model.remote.body.RecipeBody
import fr.quatano.reinbow.data.model.remote.response.AddAlimentResponse
import fr.quatano.reinbow.data.model.remote.response.MealResponse
import fr.quatano.reinbow.data.model.remote.response.NutritionalDetailsResponse
import fr.quatano.reinbow.data.model.remote.response.SearchMealResponse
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

interface MealApi {

    /**
     * Creation reuses the AddAlimentResponse type rather than a meal-specific response.
     */
    @POST(value = BASE_PATH)
    @Headers("Content-Type: application/json")
    fun addMeal(
        @Header("Authorization") bearerToken: String,
        @Header("X-HK-Installation-Id") installationId: String,
        @Body addMealBody: AddMealBody
    ): Single<AddAlimentResponse>

    @GET(value = "$BASE_PATH/{mealId}")
    fun getMeal(
        @Header("Authorization") bearerToken: String,
        @Header("X-HK-Installation-Id") installationId: String,
        @Path(value = "mealId") mealId: Int
    ): Single<ApiStructure<MealResponse>>

    /**
     * query is always sent, so an empty string still adds "query=" to the request.
     */
    @GET(value = "meals")
    fun getMealsBySearch(
        @Header("Authorization") bearerToken: String,
        @Header("X-HK-Installation-Id") installationId: String,
        @Query(value = "query") query: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Single<ApiStructure<List<SearchMealResponse>>>

    @DELETE(value = "$BASE_PATH/{mealId}")
    fun deleteMeal(
        @Header("Authorization") bearerToken: String,
        @Header("X-HK-Installation-Id") installationId: String,
        @Path(value = "mealId") mealId: Int
    ): Single<ResponseBody>

    /**
     * Updating a meal returns the NutritionalDay envelope, unlike addMeal, which takes the same
     * AddMealBody but returns AddAlimentResponse.
     */
    @PATCH(value = "$BASE_PATH/{mealId}")
    fun updateMeal(
        @Header("Authorization") bearerToken: String,
        @Header("X-HK-Installation-Id") installationId: String,
        @Path(value = "mealId") mealId: Int,
        @Body addMealBody: AddMealBody
    ): Single<ApiStructure<NutritionalDay>>

    @Headers("Content-Type: application/json")
    @POST(value = "$BASE_PATH/{mealId}/aliment")
    fun addAlimentToMeal(
        @Header("Authorization") bearerToken: String,
        @Header("X-HK-Installation-Id") installationId: String,
        @Path("mealId") mealId: Int,
        @Body body: AlimentBody
    ) : Single<ApiStructure<NutritionalDetailsResponse>>

    @Headers("Content-Type: application/json")
    @POST(value = "$BASE_PATH/{mealId}/recipe")
    fun addRecipeToMeal(
        @Header("Authorization") bearerToken: String,
        @Header("X-HK-Installation-Id") installationId: String,
        @Path("mealId") mealId: Int,
        @Body body: RecipeBody
    ) : Single<ApiStructure<NutritionalDetailsResponse>>

    @DELETE(value = "$BASE_PATH/{mealId}/aliment/{alimentId}")
    fun deleteAlimentFromMeal(
        @Header("Authorization") bearerToken: String,
        @Header("X-HK-Installation-Id") installationId: String,
        @Path("mealId") mealId: Int,
        @Path("alimentId") alimentId: Int
    ) : Single<ApiStructure<NutritionalDetailsResponse>>

    /**
     * This mirrors deleteAlimentFromMeal for recipes and returns the same nutrition-details
     * envelope.
     */
    @DELETE(value = "$BASE_PATH/{mealId}/recipe/{recipeId}")
    fun deleteRecipeFromMeal(
        @Header("Authorization") bearerToken: String,
        @Header("X-HK-Installation-Id") installationId: String,
        @Path("mealId") mealId: Int,
        @Path("recipeId") recipeId: Int
    ) : Single<ApiStructure<NutritionalDetailsResponse>>

    companion object {
        private const val BASE_PATH: String = "meal"
    }
}
