package fr.quatano.reinbow.ui.home.fragment

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.remote.algolia.AlgoliaSearchResult

/**
 * Receives parsed search results. The implementation may drop some before display.
 */
interface DrinkSearchView : BaseView {

    /**
     * Updates the list of data available
     *
     * @param dataFetched - List of aliment currently fetched from the API
     */
    fun updateData(dataFetched: List<AlgoliaSearchResult>)

}
