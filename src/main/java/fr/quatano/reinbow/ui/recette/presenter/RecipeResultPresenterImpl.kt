/*
 * Drives the recipe results screen: start() adds a recipe-only filter to the shared QUERY_BUILDER
 * and loads recipe types, while search() adds an optional categories filter, runs the query and
 * turns each hit into a RecipeResponse card. Because both write to QUERY_BUILDER itself, their
 * filters stay on it until clear() swaps in a fresh QueryBuilder2.
 */
package fr.quatano.reinbow.ui.recette.presenter

import android.content.Context

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.data.network.ApiErrorParser
import fr.quatano.reinbow.data.manager.QUERY_BUILDER
import fr.quatano.reinbow.data.manager.QueryBuilder2
import fr.quatano.reinbow.data.model.entity.RecipeType
import fr.quatano.reinbow.data.model.entity.Types
import fr.quatano.reinbow.data.model.remote.algolia.AlgoliaSearchResult
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.data.usecase.GetRecipeTypes
import fr.quatano.reinbow.ui.recette.contract.RecipeResultsPresenter
import fr.quatano.reinbow.ui.recette.contract.RecipeResultsView

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

import retrofit2.HttpException

class RecipeResultPresenterImpl(private val context: Context, private val view: RecipeResultsView, private val themeSlug: String?) :
    RecipeResultsPresenter(view, context) {

    override fun search(query: String, categories: String?) {
        // apply runs on the shared builder itself, so the categories filter also applies to later
        // searches, not only this one.
        searchManager.search(QUERY_BUILDER.apply {
            if(categories != null)
                appendFilter("categories" to categories, true)
        }.build(query)
        ) { _, _, content ->
            view.onSearchResult(AlgoliaSearchResult.getListFromJsonResult(content!!)
                .map { RecipeResponse(
                    it.id,
                    it.name,
                    it.image,
                    null,
                    null,
                    null,
                    it.tags.map { tag -> Types(null, tag) },
                    null,
                    it.timeToPrepare,
                    it.difficulty,
                    it.cost,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    false,
                    it.average.toFloat(),
                    it.count,
                    0
                ) }.toMutableList())
        }
    }

    /**
     * Used by both searches in start(); nothing here assigns it, so they run with an empty term.
     */
    private var latestSearchTerm: String = ""

    override fun start() {
        QUERY_BUILDER.appendFilter("object_type" to "recipe", true)
        GetRecipeTypes(context)
            .execute()
            .subscribe(object : SingleObserver<List<RecipeType>> {
                override fun onSuccess(t: List<RecipeType>) {
                    view.showLoading(false)
                    search(latestSearchTerm, themeSlug)
                    view.onRecipeTypeFetched(t)
                }

                // Keeping the Disposable lets compositeDisposable cancel the request; a first
                // search starts here, and onSuccess runs a second one once the types arrive.
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                    search(latestSearchTerm, themeSlug)
                    view.showLoading(true)
                }

                override fun onError(e: Throwable) {
                    showError(e)
                }
            })
    }

    /**
     * Inside with(view) the String calls resolve to the view's showError; an HttpException whose
     * parsed message is "Unauthenticated." logs out instead, and loading is hidden last in every
     * case.
     */
    fun showError(e: Throwable) {
        with(view) {
            when {
                e.message == "No connection" -> {
                    showError(Reinbow.app().getString(R.string.error_no_connection))
                }
                e is HttpException -> {
                    val message = ApiErrorParser.getErrorMessage(e.response())
                    if (message == "Unauthenticated.")
                        logout()
                    else
                        showError(message)
                }
                else -> showError(Reinbow.app().getString(R.string.error_http))
            }
            // Manage loading state
            showLoading(false)
        }
    }

    /**
     * Drops every filter that start() and search() added.
     */
    override fun clear() {
        QUERY_BUILDER = QueryBuilder2()
    }


}
