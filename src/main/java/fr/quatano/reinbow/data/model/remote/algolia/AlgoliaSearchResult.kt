/*
 * Builds search hit records from an Algolia JSON response. The companion function walks the hits
 * array and hands each element to the JSON constructor. The constructor reads the core fields
 * strictly and gives each optional field a fallback when its key is missing.
 */
package fr.quatano.reinbow.data.model.remote.algolia

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AlgoliaSearchResult() {
    var id: Int = -1
    lateinit var name: String
    lateinit var objectID: String
    var image: String = "https://storage.googleapis.com/hk-images/placeholder.png"
    lateinit var objectType: String
    var difficulty: String? = null
    var cost: String? = null
    var user_id: Int? = null
    var timeToPrepare: Int? = null
    var isDrink: Boolean? = null
    var tags: MutableList<String> = mutableListOf()
    var average: Int = 0
    var count: Int = 0
    var status: String? = null

    /**
     * id, name, objectID, image and object_type are required: a missing one makes getInt or
     * getString throw JSONException out of the constructor, so that hit is not built.
     */
    constructor(json: JSONObject): this() {
        id = json.getInt("id")
        name = json.getString("name")
        objectID = json.getString("objectID")
        image = json.getString("image")
        objectType = json.getString("object_type")

        difficulty = try {
            json.getString("difficulty") }
        catch (e: JSONException) { null }

        cost = try {
            json.getString("cost") }
        catch (e: JSONException) { null }

        // Unlike the other optional fields, a missing user_id becomes -1 rather than null.
        user_id = try {
            json.getInt("user_id") }
        catch (e: JSONException) { -1 }

        // Stored in seconds, exposed in minutes
        timeToPrepare = try {
            (json.getInt("time_to_prepare") / 60) }
        catch (e: JSONException) { null }

        // Only the integer 1 counts as a drink: 0 gives false, and a missing key gives null.
        isDrink = try { (json.getInt("is_drink") == 1) }
        catch (e: JSONException) { null }

        // A missing _tags array leaves tags empty. An empty array gives the range 0..-1, which
        // runs no iterations.
        try {
            json.getJSONArray("_tags").let { jsonArray : JSONArray ->
                for (index: Int in 0..(jsonArray.length() - 1)) {
                    tags.add(jsonArray.getString(index))
                }
            }
        } catch (e: JSONException) { }

        average = try { json.getInt("average") } catch (e: JSONException) { 0 }

        count = try { json.getInt("count") } catch (e: JSONException) { 0 }

        status = try { json.getString("status") } catch (e: JSONException) { null }
    }

    companion object {
        /**
         * Requires a hits array, because optJSONArray returns null without one and the !! then
         * throws. Results keep the order of the hits.
         */
        fun getListFromJsonResult(json: JSONObject): List<AlgoliaSearchResult> {
            return json.optJSONArray("hits")?.let { jsonArray: JSONArray ->
                mutableListOf<AlgoliaSearchResult>().also { resultList: MutableList<AlgoliaSearchResult> ->
                    for (i: Int in 0..(jsonArray.length() - 1)) {
                        resultList.add(i, AlgoliaSearchResult(jsonArray.optJSONObject(i)))
                    }
                }.toList()
            }!!
        }
    }
}
