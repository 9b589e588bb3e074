/*
 * Requests one page of articles from the ArticleRepository and delivers the repository's Pair of
 * articles and an Int on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import android.content.Context
import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.Article
import fr.quatano.reinbow.data.repository.ArticleRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * context is a plain constructor parameter, not a property, so it is used only to resolve the
 * repository and is not kept.
 */
class GetArticles(context: Context, private val page: Int) : UseCase<Single<Pair<List<Article>, Int>>> {

    /**
     * Resolved once when the use case is created, so repeated execute calls reuse the same
     * repository with the same page.
     */
    private val repository = ArticleRepository.instance(context)

    override fun execute(): Single<Pair<List<Article>, Int>> {
        return repository.getArticles(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
