/*
 * Retrofit interface that reads menus. The list call uses the plural "menus" path and has no page
 * or limit parameters, so all menus arrive in one ApiStructure. A single menu is fetched by id
 * from "menu/{menuId}".
 */
package fr.quatano.reinbow.data.network

import fr.quatano.reinbow.data.model.entity.Menu
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path

interface MenuApi {
    @GET("menus")
    @Headers("Content-Type: application/json",
        "Accept: application/json")
    fun getMenus(
        @Header("Authorization") token: String,
        @Header("X-HK-Installation-Id") installationId: String
    ): Single<ApiStructure<List<Menu>>>

    @GET("menu/{menuId}")
    @Headers("Content-Type: application/json",
        "Accept: application/json")
    fun getMenuById(
        @Header("Authorization") token: String,
        @Header("X-HK-Installation-Id") installationId: String,
        @Path("menuId") menuId: Int
    ): Single<ApiStructure<Menu>>
}
