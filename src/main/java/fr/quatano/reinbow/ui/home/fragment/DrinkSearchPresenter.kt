/*
 * Turns a search term into a query with an "is_drink" = "1" filter, then runs it through the
 * AlgoliaSearchManager instance obtained from the context. The parsed result list is pushed to the
 * view's updateData.
 */
package fr.quatano.reinbow.ui.home.fragment

import android.content.Context

import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.manager.AlgoliaSearchManager
import fr.quatano.reinbow.data.manager.QueryBuilder2
import fr.quatano.reinbow.data.model.remote.algolia.AlgoliaSearchResult

class DrinkSearchPresenter(
    private val view: DrinkSearchView,
    context: Context
) : BasePresenter<DrinkSearchView>(view) {

    private val searchManager = AlgoliaSearchManager.instance(context)

    override fun start() {
        // Nothing to init
    }

    /**
     * Search for aliments and recipes
     *
     * @param term The term to search for
     */
    fun search(term: String) {

        val query = QueryBuilder2()
            .appendFilter("is_drink" to "1", false)
            .build(term)

        // The first two callback arguments are ignored, and result!! throws if the manager calls
        // back with a null result.
        searchManager.search(query) { _, _, result ->
            view.updateData(AlgoliaSearchResult.getListFromJsonResult(result!!))
        }

    }

}
