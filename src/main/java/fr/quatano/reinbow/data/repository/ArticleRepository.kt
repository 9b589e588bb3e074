/*
 * Declares the paged article query and, through its companion Provider, how an
 * ArticleRepositoryImpl is built from a Context.
 */
package fr.quatano.reinbow.data.repository

import android.content.Context
import fr.quatano.reinbow.base.data.utilities.Provider
import fr.quatano.reinbow.data.model.entity.Article
import io.reactivex.Single

interface ArticleRepository {
    fun getArticles(page: Int) : Single<Pair<List<Article>, Int>>

    companion object : Provider<ArticleRepository>() {
        // Page size that ArticleRepositoryImpl sends with article requests.
        const val ITEM_PER_PAGE = 20

        // Requires a Context as the first argument. An empty argument list or any other first
        // argument throws IllegalArgumentException, and extra arguments are ignored.
        override fun create(vararg args: Any?): ArticleRepository {
            if (args.isNotEmpty() && args[0] is Context) {
                val context = args[0] as Context

                return ArticleRepositoryImpl(context)
            } else {
                throw IllegalArgumentException("First arg must be a Context")
            }
        }
    }
}
