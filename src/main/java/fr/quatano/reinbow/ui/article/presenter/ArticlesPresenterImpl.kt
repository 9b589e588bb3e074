/*
 * Fetches one page of articles per call and passes the list and the page total to the view,
 * logging any error instead.
 */
package fr.quatano.reinbow.ui.article.presenter

import android.content.Context
import android.util.Log
import fr.quatano.reinbow.base.data.utilities.plusAssign
import fr.quatano.reinbow.data.usecase.GetArticles
import fr.quatano.reinbow.ui.article.contract.ArticlesPresenter
import fr.quatano.reinbow.ui.article.contract.ArticlesView

class ArticlesPresenterImpl(val context: Context, val view: ArticlesView) :
    ArticlesPresenter(view) {

    companion object {
        private const val TAG = "ArticlesPresenter"
    }

    override fun getArticles(currentPage: Int) {
        // Each subscription is added with += to compositeDisposable; on error only the log is
        // written and the view is not called, so it receives no data for that page.
        compositeDisposable += GetArticles(context, currentPage)
            .execute()
            .subscribe(
                { view.addListToCurrent(it.first, it.second) },
                {
                    Log.e(TAG, "getArticles: ", it)
                }
            )
    }

    override fun start() {
    }
}
