/*
 * Shows a scrolling list of articles that grows page by page and opens a tapped article in a
 * custom tab. initUi attaches the adapter, the layout manager and a PaginateListener to the list,
 * then asks the presenter for page 1. Later pages are requested through the same
 * presenter.getArticles call from the listener's callback. The presenter answers through
 * addListToCurrent, which appends to the adapter and hands the page total back to the listener,
 * while showLoading toggles the progress bar.
 */
package fr.quatano.reinbow.ui.article.fragment

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.data.model.entity.Article
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.ui.article.adapter.ArticleAdapter
import fr.quatano.reinbow.ui.article.adapter.PaginateListener
import fr.quatano.reinbow.ui.article.contract.ArticlesPresenter
import fr.quatano.reinbow.ui.article.contract.ArticlesView
import fr.quatano.reinbow.ui.article.presenter.ArticlesPresenterImpl
import kotlinx.android.synthetic.main.fragment_articles.view.*

class ArticlesFragment : BaseFragment<ArticlesPresenter>(),
    ArticlesView {

    companion object {
        fun newInstance() = ArticlesFragment()
    }

    private lateinit var adapter: ArticleAdapter
    private lateinit var paginateListener: PaginateListener

    // requireContext throws unless the fragment is attached, so the presenter can only be built
    // once a context exists.
    override fun initPresenter(): ArticlesPresenter =
        ArticlesPresenterImpl(requireContext(), this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_articles, container, false)

    override fun onResume() {
        super.onResume()
        requireActivity().onAnalyticsForScreenTracking("Articles")
    }

    override fun initUi() {
        val manager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        adapter = ArticleAdapter { _, article ->
            val customTabsIntent = CustomTabsIntent.Builder().apply {
                enableUrlBarHiding()
            }.build()
            customTabsIntent.launchUrl(requireContext(), Uri.parse(article.url))
            requireActivity().onAnalyticsForScreenTracking("Article : " + article.title)
        }
        paginateListener =
            PaginateListener(manager) { page, _, _ ->
                presenter.getArticles(page)
            }
        // requireView throws when no view exists, so initUi must run after onCreateView has
        // inflated the layout.
        requireView().recyclerArticles.adapter = adapter
        requireView().recyclerArticles.layoutManager = manager
        requireView().recyclerArticles.addOnScrollListener(paginateListener)
        requireView().recyclerArticles.setHasFixedSize(true)
        // Pages are counted from 1 here; every later page number comes from the listener's
        // callback.
        presenter.getArticles(1)
    }

    override fun addListToCurrent(data: List<Article>, totalPageAvailable: Int) {
        paginateListener.apply {
            setTotalPageAvailable(totalPageAvailable)
        }
        // Data is appended rather than replaced, and only the new range is announced: with 20
        // items shown and 10 received, positions 20 to 29 are reported as inserted.
        val oldSize = adapter.data.size
        adapter.data.addAll(data)
        adapter.notifyItemRangeInserted(oldSize, data.size)
    }

    override fun showLoading(isLoading: Boolean) {
        // The delayed transition animates the bounds change that follows, since GONE removes the
        // bar from layout and its siblings move.
        TransitionManager.beginDelayedTransition(requireView().articlesRootView, ChangeBounds())
        requireView().articlesProgressBar.visibility =
            if (isLoading) View.VISIBLE else View.GONE
    }
}
