/*
 * Backs the food-search screen. It loads the current user, runs Algolia text searches with filters
 * picked from the isDrink and isSearchAll flags, and pages through categories, foods by category
 * and the user's own foods, handing each result to the view. The paged loads are Rx subscriptions
 * kept in compositeDisposable, and their failures go through showError. The search uses a callback
 * instead. Once detachView clears view, every callback's view?. call does nothing.
 */
package fr.quatano.reinbow.ui.aliment.presenter

import android.content.Context

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.data.network.ApiErrorParser
import fr.quatano.reinbow.base.data.utilities.plusAssign
import fr.quatano.reinbow.data.manager.AlgoliaSearchManager
import fr.quatano.reinbow.data.manager.QueryBuilder2
import fr.quatano.reinbow.data.model.remote.algolia.AlgoliaSearchResult
import fr.quatano.reinbow.data.model.remote.response.AlimentCategoryResponse
import fr.quatano.reinbow.data.usecase.GetAlimentCategories
import fr.quatano.reinbow.data.usecase.GetAlimentsByCategory
import fr.quatano.reinbow.data.usecase.GetMyAliments
import fr.quatano.reinbow.data.usecase.GetUser
import fr.quatano.reinbow.ui.aliment.contract.AlimentSearchingPresenter
import fr.quatano.reinbow.ui.aliment.contract.AlimentSearchingView

import retrofit2.HttpException

/**
 * view must be non-null when the presenter is built, because the superclass receives view!!.
 */
class AlimentSearchingPresenterImpl(
    private val context: Context,
    private var view: AlimentSearchingView?,
    private var isDrink: Boolean = false,
    private var isSearchAll: Boolean = false
) : AlimentSearchingPresenter(view!!) {

    override fun start() {
        compositeDisposable.add(
            GetUser().execute().subscribe { user, error ->
                error?.let {
                    // On failure a fixed message is shown and setUser is skipped.
                    view?.showError("Une erreur est survenue")
                } ?: view?.setUser(user)
            }
        )
    }

    override fun search(term: String, slug: String?) {
        // isDrink is checked before isSearchAll. With both true, only the is_drink=1 filter is
        // used. With neither true, results are limited to object_type aliment.
        val queryBuilder = if(isDrink) {
            QueryBuilder2().appendFilter(pair = "is_drink" to "1")
        } else {
            if (isSearchAll) {
                QueryBuilder2().appendFilter()
            } else QueryBuilder2().appendFilter(pair = "object_type" to "aliment")
        }
        // When slug is given, a categories filter is added on top of whichever builder was chosen
        // above. A null slug adds nothing.
        slug?.let {
            queryBuilder.appendFilter(pair = "categories" to slug)
        }
        // This call is not added to compositeDisposable. A null result is dropped without
        // notifying the view or resetting loading.
        AlgoliaSearchManager.instance().search(
            query = queryBuilder.build(query = term)
        ) { _, _, result ->
            result?.let {
                val list = AlgoliaSearchResult.getListFromJsonResult(it)
                view?.showSearchResult(list)
            }
        }
    }

    override fun getAlimentsByCategory(categoryId: Int, currentPage: Int) {
        // response.first is the page's items and response.second is passed to the view unchanged.
        compositeDisposable += GetAlimentsByCategory(categoryId, currentPage).execute()
            .subscribe(
                { response ->
                    view?.addDefaultListToCurrent(response.first, response.second)
                },
                {
                    showError(it)
                }
            )
    }

    override fun getAlimentCategories(categoryId: Int, currentPage: Int) {
        compositeDisposable += GetAlimentCategories(context, categoryId, currentPage).execute()
            .subscribe(
                { response ->
                    view?.addDefaultListToCurrent(response.first, response.second)
                },
                {
                    showError(it)
                }
            )
    }

    override fun getCustomAliments(currentPage: Int) {
        compositeDisposable += GetMyAliments(currentPage).execute()
            .subscribe(
                { response ->
                    val list = response.first.map {
                        AlimentCategoryResponse(
                            it.id,
                            it.name,
                            thumb = it.thumb,
                            isFavorite = it.isFavorite
                        )
                    }
                    view?.addDefaultListToCurrent(list, response.second)
                },
                {
                    showError(it)
                }
            )
    }

    /**
     * Inside view?.apply, the showError(String) calls resolve to the view's method, not this one.
     * The checks run in order: the "No connection" message text, then HttpException, then a
     * generic error. An "Unauthenticated." API message logs out instead of showing text.
     */
    fun showError(e: Throwable) {

        view?.apply {
            when {
                e.message == "No connection" -> showError(
                    Reinbow.app().getString(R.string.error_no_connection)
                )
                e is HttpException -> ApiErrorParser.getErrorMessage(e.response()).let {
                    when (it) {
                        "Unauthenticated." -> view?.logout()
                        else -> showError(it)
                    }
                }
                else -> showError(Reinbow.app().getString(R.string.error_http))
            }

            // Runs after every branch, including logout, so the loading state always ends when a
            // view is attached.
            showLoading(false)
        }
    }

    /**
     * Only the view reference is dropped. compositeDisposable is not cleared here.
     */
    override fun detachView() {
        view = null
    }
}
