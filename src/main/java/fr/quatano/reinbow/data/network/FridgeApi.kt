/*
 * Retrofit interface for the user's fridge. It lists its food items, lists recipes for it, and
 * adds or removes an item. None of these methods takes an Authorization or installation id
 * parameter, unlike the other interfaces here. Adding an item sends a free-form JsonObject, while
 * removal passes the item id in the path.
 */
package fr.quatano.reinbow.data.network

import com.google.gson.JsonObject
import fr.quatano.reinbow.data.model.entity.Food
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface FridgeApi {

    @GET(value = "user-fridge")
    fun getUserFridge() : Single<ApiStructure<List<Food>>>

    @GET(value = "user-fridge/recipes")
    fun getRecipeForFridge() : Single<ApiStructure<List<RecipeResponse>>>

    @POST(value = "user-fridge/aliment")
    fun postAddAlimentToFridge(@Body body: JsonObject) : Single<ResponseBody>

    @DELETE(value = "user-fridge/aliment/{aliment_id}")
    fun deleteAlimentFromFridge(@Path("aliment_id") alimentId: Int) : Single<ResponseBody>
}
