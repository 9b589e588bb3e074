/*
 * Collects search criteria through chainable calls and turns them into an Algolia Query when build
 * is called. Facet filters are grouped by attribute key, tags go to a separate list, and numeric
 * filters are a public list passed through unchanged. buildFilters joins the values of each key
 * with AND, then joins the keys with AND.
 */
package fr.quatano.reinbow.data.manager

import com.algolia.search.saas.Query
import org.json.JSONArray

class QueryBuilder2 {

    private val _tags: MutableList<String> = mutableListOf()
    /**
     * A key stays here only while it has at least one value, because removeFilter drops any key
     * whose list becomes empty.
     */
    private val mapOfFacetsFilters: MutableMap<String, MutableList<String>> = mutableMapOf()
    var tags: List<String> = _tags.toList()
    var numFilters: MutableList<String> = mutableListOf()

    fun appendFilter(
        pair: Pair<String, String>? = null,
        isRecipe: Boolean = false
    ): QueryBuilder2 {
        // Duplicates are kept, so appending ("color", "red") twice gives ["red", "red"], and that
        // clause appears twice in the filter string.
        pair?.let { (key, value) ->
            if (mapOfFacetsFilters.containsKey(key)) {
                mapOfFacetsFilters[key]?.add(value)
            } else {
                mapOfFacetsFilters[key] = mutableListOf(value)
            }
        }
        // Each call with isRecipe adds another "public" under "status", even if it is already
        // there. Passing a null pair adds only this status filter.
        if (isRecipe) {
            if (mapOfFacetsFilters.containsKey("status")) {
                mapOfFacetsFilters["status"]?.add("public")
            } else {
                mapOfFacetsFilters["status"] = mutableListOf("public")
            }
        }
        return this
    }

    fun removeFilter(keyValue: Pair<String, String>): QueryBuilder2 {
        with(keyValue) {
            if (mapOfFacetsFilters.containsKey(first)) {
                // List.remove drops only the first match, so one call removes one copy of a
                // duplicated value.
                mapOfFacetsFilters[first]?.remove(second)
                if (mapOfFacetsFilters[first]?.size == 0)
                    mapOfFacetsFilters.remove(first)
            }
        }
        return this
    }

    fun appendTag(tag: String): QueryBuilder2 {
        _tags.add(tag)

        return this
    }

    fun removeTag(tag: String): QueryBuilder2 {
        // Like removeFilter, this removes only the first occurrence of a repeated tag.
        _tags -= tag

        return this
    }

    private fun buildFilters(): String {
        val filtersFormatted =
            mapOfFacetsFilters.mapValues { (key, value) ->
                value.joinToString(" AND ") { entryValue ->
                    // keys ending with '<' or '>' are followed directly by the value, others use "key:value"
                    if (key.endsWith('<') || key.endsWith('>')) {
                        // Key "price>" with value "10" gives "price>10", while key "color" with
                        // value "red" gives "color:red".
                        key + entryValue
                    } else {
                        "$key:$entryValue"
                    }
                }
            }

        // With several keys the result is, for example, "color:red AND price>10". With one key,
        // joinToString never uses its default ", " separator. With no keys, it returns an empty
        // string.
        val compoundFilters = filtersFormatted.values.let {
            if (filtersFormatted.size > 1) {
                //create AND query : "filterA" AND "filterB"
                it.joinToString(" AND ") { criteria -> criteria }.also { compiledFilterString ->
                    i("Current Filter \n$compiledFilterString")
                }
            } else {
                //create a query with only one filter like : "filterC"
                it.joinToString { criteria -> criteria }.also { compiledFilterString ->
                    i("Current Filter \n$compiledFilterString")
                }
            }
        }

        return compoundFilters
    }

    fun build(query: String = ""): Query {
        return Query(query).apply {
            // tagFilters is set only when tags exist. numericFilters is always set, as an empty
            // array if nothing was added.
            hitsPerPage = 150
            filters = buildFilters()
            if (_tags.isNotEmpty())
                tagFilters = JSONArray(_tags)
            numericFilters = JSONArray(numFilters)
        }
    }
}
