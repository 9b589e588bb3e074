/*
 * Runs a paged meal search and hands each page to the view, turning failures into messages or a
 * logout. getMealsBySearch turns the loading indicator on and subscribes to the search use case.
 * The subscription goes into the inherited compositeDisposable. On success both parts of the
 * result pair go to the view; on failure showError picks a message and always turns loading off.
 */
package fr.quatano.reinbow.ui.home.presenter

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.data.network.ApiErrorParser
import fr.quatano.reinbow.base.data.utilities.plusAssign
import fr.quatano.reinbow.data.usecase.GetMealBySearch
import fr.quatano.reinbow.ui.home.contract.CalendarMealSearchPresenter
import fr.quatano.reinbow.ui.home.contract.CalendarMealSearchView
import retrofit2.HttpException

class CalendarMealSearchPresenterImpl(private var view: CalendarMealSearchView?) :
    CalendarMealSearchPresenter(view!!) {

    override fun start() {

    }

    override fun getMealsBySearch(query: String, currentPage: Int) {
        view?.showLoading(true)

        // The plusAssign helper adds the subscription to compositeDisposable, so disposing that
        // container also drops a search still in flight.
        compositeDisposable += GetMealBySearch(query, currentPage).execute()
            .subscribe(
                { result ->
                    view?.showLoading(false)
                    view?.addMealsListToCurrent(result.first, result.second)
                },
                { t ->
                    showError(t)
                })

    }

    fun showError(e: Throwable) {
        view?.run {
            when {
                // Matching is on the exact message text; a null message never matches, because the
                // nullable equals returns false when only the receiver is null.
                e.message.equals("No connection") -> showError(Reinbow.app().getString(R.string.error_no_connection))
                e is HttpException -> {
                    val message = ApiErrorParser.getErrorMessage(e.response())
                    // If the parsed error body is exactly "Unauthenticated.", the user is logged
                    // out instead of being shown the message.
                    if (message == "Unauthenticated.") logout()
                    else showError(message)
                }
                else -> showError(Reinbow.app().getString(R.string.error_http))
            }
            showLoading(false)
        }
    }
}
