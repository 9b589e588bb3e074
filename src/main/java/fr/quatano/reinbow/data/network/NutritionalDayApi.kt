/*
 * Retrofit declarations for the nutritional-day endpoints. They read one day by date, read a date
 * range, and add or delete an aliment or recipe on a given day. Each annotated call sends its
 * token and installation id verbatim as the Authorization and X-HK-Installation-Id headers, so
 * callers pass the complete header values. Reads are wrapped in ApiStructure and can go through
 * unwrap. Writes return the raw ResponseBody. With the RxJava 2 adapter, a non-2xx status reaches
 * subscribers as an error instead of a value.
 */
package fr.quatano.reinbow.data.network

import fr.quatano.reinbow.data.model.remote.body.AlimentBody
import fr.quatano.reinbow.data.model.remote.body.RecipeBody
import fr.quatano.reinbow.data.model.remote.response.NutritionalDayResponse
import fr.quatano.reinbow.data.model.remote.response.NutritionalDaysResponse

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface NutritionalDayApi {

    companion object {
        /**
         * The singular prefix serves the per-day calls, and the range call below uses the plural
         * path. Neither has a leading slash, so Retrofit resolves both against the base URL.
         */
        private const val BASE_PATH = "nutritional-day"
        private const val BASE_PATH_NUTRITIONAL_DAYS = "nutritional-days"
    }

    /**
     * The day is chosen by a query parameter, so a date string d yields nutritional-day?date=d.
     * The string is sent exactly as the caller formats it.
     */
    @GET(BASE_PATH)
    fun getNutritionalDay(
            @Header("Authorization") bearerToken: String,
            @Header("X-HK-Installation-Id") installationId: String,
            @Query("date") inputDate: String
    ): Single<ApiStructure<NutritionalDayResponse>>

    fun getNutritionalDays(
            startDate: String,
            endDate: String
    ): Single<List<NutritionalDaysResponse>>

    /**
     * The two bounds are sent as start_date and end_date query parameters, in that order. The
     * result is an ApiStructure wrapping a list, not a single day.
     */
    @GET(BASE_PATH_NUTRITIONAL_DAYS)
    fun getNutritionalDays(
            @Header("Authorization") bearerToken: String,
            @Header("X-HK-Installation-Id") installationId: String,
            @Query("start_date") startDate: String,
            @Query("end_date") endDate: String
    ): Single<ApiStructure<List<NutritionalDaysResponse>>>

    /**
     * Here the date is a URL-encoded path segment rather than a query, giving
     * nutritional-day/d/aliment. The AlimentBody is serialized as the JSON request body.
     */
    @Headers("Content-Type: application/json")
    @POST("$BASE_PATH/{nutritionalDayDate}/aliment")
    fun addAlimentToNutritionalDay(
            @Header("Authorization") bearerToken: String,
            @Header("X-HK-Installation-Id") installationId: String,
            @Path("nutritionalDayDate") inputDate: String,
            @Body alimentBody: AlimentBody
    ): Single<ResponseBody>

    @Headers("Content-Type: application/json")
    @POST("$BASE_PATH/{nutritionalDayDate}/recipe")
    fun addRecipeToNutritionalDay(
            @Header("Authorization") bearerToken: String,
            @Header("X-HK-Installation-Id") installationId: String,
            @Path("nutritionalDayDate") inputDate: String,
            @Body recipeBody: RecipeBody
    ): Single<ResponseBody>

    /**
     * Both the date and the aliment id go into the path, and no body is sent. The reply is
     * returned unparsed.
     */
    @DELETE("$BASE_PATH/{nutritionalDayDate}/aliment/{alimentId}")
    fun deleteAlimentFromNutritionalDay(
            @Header("Authorization") bearerToken: String,
            @Header("X-HK-Installation-Id") installationId: String,
            @Path("nutritionalDayDate") inputDate: String,
            @Path("alimentId") alimentId: Int
    ): Single<ResponseBody>

    /**
     * Mirrors the aliment delete, but it targets the recipe sub-path with a recipe id.
     */
    @DELETE("$BASE_PATH/{nutritionalDayDate}/recipe/{recipeId}")
    fun deleteRecipeFromNutritionalDay(
            @Header("Authorization") bearerToken: String,
            @Header("X-HK-Installation-Id") installationId: String,
            @Path("nutritionalDayDate") inputDate: String,
            @Path("recipeId") recipeId: Int
    ): Single<ResponseBody>

}
