/*
 * Implements ArticleRepository for a given Context. Construction builds a Retrofit ArticleApi on
 * the HTTP client that HttpClientManager supplies for that context. getArticles fetches pages
 * through WebserviceManager using ArticleRepository.ITEM_PER_PAGE and reduces each response to its
 * article list and total page count.
 */
package fr.quatano.reinbow.data.repository

import android.content.Context
import fr.quatano.reinbow.base.data.network.createService
import fr.quatano.reinbow.data.manager.HttpClientManager
import fr.quatano.reinbow.data.manager.WebserviceManager
import fr.quatano.reinbow.data.model.entity.Article
import fr.quatano.reinbow.data.network.ArticleApi
import io.reactivex.Single
import retrofit2.Retrofit

internal class ArticleRepositoryImpl(
    context: Context,
) : ArticleRepository {

    /**
     * Created eagerly when the repository is constructed, from the client HttpClientManager gives
     * for this context and the base URL in ApiTools.
     */
    private val api: ArticleApi = Retrofit.Builder().createService(
        ArticleApi::class.java,
        HttpClientManager.instance(context).httpClient,
        fr.quatano.reinbow.base.data.network.ApiTools.BASE_URL
    )

    // Pairs the page data with the total page count, falling back to a single page
    override fun getArticles(page: Int): Single<Pair<List<Article>, Int>> {
        // The page size comes from ArticleRepository.ITEM_PER_PAGE, currently 20 articles per
        // request.
        return WebserviceManager
            .getArticles(page, ArticleRepository.ITEM_PER_PAGE)
            .map { it.data to (it.meta?.pagination?.totalPage?:1) }
    }

    companion object {
        private const val TAG = "ArticleRepository"
    }

}
