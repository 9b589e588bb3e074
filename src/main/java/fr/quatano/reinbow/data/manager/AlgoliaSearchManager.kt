package fr.quatano.reinbow.data.manager

import android.os.Handler
import android.os.Looper
import com.algolia.search.saas.Query
import fr.quatano.reinbow.base.data.network.ApiTools
import fr.quatano.reinbow.base.data.utilities.Provider
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * Stand-in for the hosted search client (Algolia), which is not available: the query is sent over
 * HTTP, as the JSON {query, filters, tagFilters, numericFilters, hitsPerPage, page}, to
 * POST <search base>/1/indexes/<index>/query on the backend stand-in, which answers {"hits":[...]}.
 * The search base is the host of ApiTools.BASE_URL. One index holds aliments and recipes, told
 * apart by the object_type filter. The request runs off the main thread and the callback is
 * delivered on the main thread, as the hosted client did: (query, error, result), with a null
 * result on error.
 */
class AlgoliaSearchManager private constructor() {

    private val client = OkHttpClient()

    private val mainHandler = Handler(Looper.getMainLooper())

    fun search(query: Query, callback: (Any?, Any?, JSONObject?) -> Unit) {
        val json = JSONObject()
            .put("query", query.query ?: "")
            .put("filters", query.filters)
            .put("tagFilters", query.tagFilters)
            .put("numericFilters", query.numericFilters)
            .put("hitsPerPage", query.hitsPerPage)
            // the app never asks for another page than the first
            .put("page", 0)
        val request = Request.Builder()
            .url(HttpUrl.get(ApiTools.BASE_URL).resolve("/1/indexes/$INDEX_NAME/query")!!)
            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()))
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callback(query, e, null) }
            }

            override fun onResponse(call: Call, response: Response) {
                val result = try {
                    response.use {
                        if (it.isSuccessful) JSONObject(it.body()!!.string())
                        else throw IOException("Search failed: HTTP ${it.code()}")
                    }
                } catch (e: Exception) {
                    mainHandler.post { callback(query, e, null) }
                    return
                }
                mainHandler.post { callback(query, null, result) }
            }
        })
    }

    companion object : Provider<AlgoliaSearchManager>() {
        const val INDEX_NAME = "aliments_recipes"

        /**
         * A context may be passed (some callers do); it is not needed.
         */
        override fun create(vararg args: Any?): AlgoliaSearchManager = AlgoliaSearchManager()
    }
}
