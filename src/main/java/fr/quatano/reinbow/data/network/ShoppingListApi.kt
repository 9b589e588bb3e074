/*
 * Retrofit declarations for shopping lists and their items: creating or adding to lists, reading
 * them, deleting, editing items, and reordering. Each call forwards its token and installation id
 * unchanged as the Authorization and X-HK-Installation-Id headers. Request bodies are caller-built
 * JsonObject values or lists of them, so the field names live with the callers. Adds of aliments
 * and items parse an ApiStructure of AddAlimentResponse, reads are ApiStructure-wrapped, and other
 * writes return the raw ResponseBody. With the RxJava 2 adapter, non-2xx replies surface as
 * errors.
 */
package fr.quatano.reinbow.data.network

import com.google.gson.JsonObject

import fr.quatano.reinbow.data.model.entity.ShoppingList
import fr.quatano.reinbow.data.model.remote.response.AddAlimentResponse
import fr.quatano.reinbow.data.model.remote.response.ShoppingListDetailResponse

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface ShoppingListApi {

    companion object {
        /**
         * This holds the same string as the literal shopping-list spelled out in several paths
         * below. Changing it alone leaves those literal paths unchanged.
         */
        private const val BASE_PATH = "shopping-list"
    }

    /**
     * This posts to the bare collection path with no list id. The next two calls instead target an
     * existing list by id.
     */
    @POST("shopping-list")
    fun addToShoppingList(
            @Header("Authorization") token: String,
            @Header("X-HK-Installation-Id") installationId: String,
            @Body body: JsonObject
    ): Single<ApiStructure<AddAlimentResponse>>

    @POST("shopping-list/{shoppingListId}/add-aliment")
    fun addAlimentToShoppingList(
            @Header("Authorization") token: String,
            @Header("X-HK-Installation-Id") installationId: String,
            @Path("shoppingListId") shoppingListId: Int,
            @Body body: JsonObject
    ): Single<ApiStructure<AddAlimentResponse>>

    /**
     * It uses the same reply type as add-aliment but posts to the nested shopping-list-item path.
     */
    @POST("$BASE_PATH/{shoppingListId}/shopping-list-item")
    fun addItemToShoppingList(
            @Header("Authorization") token: String,
            @Header("X-HK-Installation-Id") installationId: String,
            @Path("shoppingListId") shoppingListId: Int,
            @Body body: JsonObject
    ): Single<ApiStructure<AddAlimentResponse>>

    /**
     * Unlike the aliment and item adds, this returns the raw ResponseBody rather than a parsed
     * AddAlimentResponse.
     */
    @POST("shopping-list/{shoppingListId}/add-recipe")
    fun addRecipeToShoppingList(
            @Header("Authorization") token: String,
            @Header("X-HK-Installation-Id") installationId: String,
            @Path("shoppingListId") shoppingListId: Int,
            @Body body: JsonObject
    ): Single<ResponseBody>

    /**
     * It removes a whole list, while single items are removed through the nested
     * shopping-list-item path below.
     */
    @DELETE("shopping-list/{shoppingListId}")
    fun deleteShoppingList(
            @Header("Authorization") token: String,
            @Header("X-HK-Installation-Id") installationId: String,
            @Path("shoppingListId") shoppingListId: Int
    ): Single<ResponseBody>

    /**
     * JSON Content-Type and Accept headers are set even though this DELETE carries no body.
     */
    @Headers(
            "Content-Type: application/json",
            "Accept: application/json"
    )
    @DELETE("$BASE_PATH/{shoppingListId}/shopping-list-item/{shoppingListItemId}")
    fun deleteShoppingListItem(
            @Header("Authorization") token: String,
            @Header("X-HK-Installation-Id") installationId: String,
            @Path("shoppingListId") shoppingListId: Int,
            @Path("shoppingListItemId") shoppingListItemId: Int
    ): Single<ResponseBody>

    @Headers(
            "Content-Type: application/json",
            "Accept: application/json"
    )
    /**
     * The whole list is read by its id and parsed as ShoppingListDetailResponse inside
     * ApiStructure.
     */
    @GET("$BASE_PATH/{shoppingListId}")
    fun getShoppingListItems(
            @Header("Authorization") token: String,
            @Header("X-HK-Installation-Id") installationId: String,
            @Path("shoppingListId") shoppingListId: Int
    ): Single<ApiStructure<ShoppingListDetailResponse>>

    @Headers(
            "Content-Type: application/json",
            "Accept: application/json"
    )
    /**
     * The plural collection path is used here, and each element is parsed straight into the
     * ShoppingList entity class.
     */
    @GET("shopping-lists")
    fun getUserShoppingLists(
            @Header("Authorization") token: String,
            @Header("X-HK-Installation-Id") installationId: String
    ): Single<ApiStructure<List<ShoppingList>>>

    @Headers(
            "Content-Type: application/json",
            "Accept: application/json"
    )
    /**
     * Both ids locate the item. The JsonObject body carries the new values and is sent as built.
     */
    @PUT("$BASE_PATH/{shoppingListId}/shopping-list-item/{shoppingListItemId}")
    fun updateShoppingListItem(
            @Header("Authorization") token: String,
            @Header("X-HK-Installation-Id") installationId: String,
            @Path("shoppingListId") shoppingListId: Int,
            @Path("shoppingListItemId") shoppingListItemId: Int,
            @Body body: JsonObject
    ): Single<ResponseBody>

    /**
     * Lists are reordered with PATCH and no list id. The List<JsonObject> is serialized as a JSON
     * array that keeps the caller's list order.
     */
    @PATCH("shopping-list/position")
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    fun updateShoppingListsPosition(
            @Header("Authorization") token: String,
            @Header("X-HK-Installation-Id") installationId: String,
            @Body body: List<JsonObject>
    ): Single<ResponseBody>

    /**
     * Item reordering uses PUT and is scoped to one list by its id. List reordering above uses
     * PATCH instead.
     */
    @PUT("$BASE_PATH/{shoppingListId}/shopping-list-items/position")
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    fun updateShoppingListItemsPosition(
            @Header("Authorization") token: String,
            @Header("X-HK-Installation-Id") installationId: String,
            @Path("shoppingListId") shoppingListId: Int,
            @Body body: List<JsonObject>
    ): Single<ResponseBody>

}
