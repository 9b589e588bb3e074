/*
 * Implements FridgeRepository over a FridgeApi that is built once for each instance from the
 * shared HTTP client and base URL. The fridge list is unwrapped from its API envelope. Additions
 * post a JSON object, and both additions and deletions map their response to Unit. Recipes are
 * returned still wrapped in ApiStructure.
 */
package fr.quatano.reinbow.data.repository

import android.content.Context
import com.google.gson.JsonObject
import fr.quatano.reinbow.base.data.network.createService
import fr.quatano.reinbow.data.manager.HttpClientManager
import fr.quatano.reinbow.data.model.entity.Food
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.data.network.ApiStructure
import fr.quatano.reinbow.data.network.FridgeApi
import fr.quatano.reinbow.data.network.unwrap
import io.reactivex.Single
import retrofit2.Retrofit

internal class FridgeRepositoryImpl constructor(context: Context) : FridgeRepository {

    /**
     * Uses HttpClientManager's client for the given context, so requests share that client's
     * configuration.
     */
    private val api: FridgeApi = Retrofit.Builder()
            .createService(
                    `class` = FridgeApi::class.java,
                    httpClient = HttpClientManager.instance(context).httpClient,
                    baseUrl = fr.quatano.reinbow.base.data.network.ApiTools.BASE_URL
            )

    override fun getUserFridge(): Single<List<Food>> = api.getUserFridge().unwrap()

    override fun addAlimentToFridge(alimentId: Int): Single<Unit> =
            api.postAddAlimentToFridge(JsonObject().apply {
                // For alimentId 42 the body sent is {"aliment_id":42}; map { } then drops the
                // response content.
                addProperty("aliment_id", alimentId)
            }).map { }

    override fun deleteAlimentFromFridge(alimentId: Int): Single<Unit> =
            api.deleteAlimentFromFridge(alimentId).map { }

    /**
     * Unlike getUserFridge, this result is not unwrapped, so callers receive the whole
     * ApiStructure.
     */
    override fun getRecipeForFridge(): Single<ApiStructure<List<RecipeResponse>>> = api.getRecipeForFridge()
}
