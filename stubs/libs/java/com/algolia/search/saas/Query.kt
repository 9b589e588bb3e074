package com.algolia.search.saas

import org.json.JSONArray

/**
 * Stand-in for the Algolia Android client's Query (not served): only the search parameters the
 * app sets. AlgoliaSearchManager sends them as JSON to the backend stand-in.
 */
class Query(var query: String? = null) {
    var hitsPerPage: Int? = null
    var filters: String? = null
    var tagFilters: JSONArray? = null
    var numericFilters: JSONArray? = null
}
