/*
 * Retrofit interface that fetches a page of articles. The caller supplies a token, an installation
 * id, a page number and a limit, and gets the list back inside the ApiStructure envelope.
 */
package fr.quatano.reinbow.data.network

import fr.quatano.reinbow.data.model.entity.Article
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query

/**
 * Api Service providing articles data from back-end
 */
interface ArticleApi {
    /**
     * The Accept value declared here is appended again by HeaderInterceptor, which uses addHeader.
     */
    @GET("articles")
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json")
    fun getArticles(
        @Header("Authorization") token: String,
        @Header("X-HK-Installation-Id") installationId: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Single<ApiStructure<List<Article>>>
}
