/*
 * Declares the page-loading request that an articles presenter must answer for its view.
 */
package fr.quatano.reinbow.ui.article.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class ArticlesPresenter(view: ArticlesView) : BasePresenter<ArticlesView>(view) {
    abstract fun getArticles(currentPage: Int)
}
