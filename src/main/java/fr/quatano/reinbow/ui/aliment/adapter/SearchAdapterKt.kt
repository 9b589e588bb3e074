/*
 * Function form of assigning SearchAdapter.results, with the same full redraw.
 */
package fr.quatano.reinbow.ui.aliment.adapter

import fr.quatano.reinbow.data.model.remote.algolia.AlgoliaSearchResult

fun SearchAdapter.setResults(results: List<AlgoliaSearchResult>) {
    this.results = results
}
