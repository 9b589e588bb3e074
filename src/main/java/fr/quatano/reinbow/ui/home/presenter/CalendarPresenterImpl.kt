/*
 * Loads nutritional days for a date range and the current user, and sends the results to the
 * calendar view. Each use-case subscription is added to the inherited compositeDisposable.
 * Successes go to the view and failures go to showError. showError maps connection, HTTP and other
 * errors to a message or a logout, and hides the loading indicator.
 */
package fr.quatano.reinbow.ui.home.presenter

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.data.network.ApiErrorParser
import fr.quatano.reinbow.data.usecase.GetNutritionalDays
import fr.quatano.reinbow.data.usecase.GetUser
import fr.quatano.reinbow.ui.home.contract.CalendarPresenter
import fr.quatano.reinbow.ui.home.contract.CalendarView
import retrofit2.HttpException

class CalendarPresenterImpl(private var view: CalendarView?) : CalendarPresenter(view!!) {
    override fun start() {

    }

    /**
     * Loading is turned on here but is switched off only inside showError. The success callback
     * stores the list in the inherited nutritionalDaysResponseList before notifying the view, so
     * the presenter keeps the last loaded range.
     */
    override fun getNutritionalDays(startDate: String, endDate: String) {
        view?.showLoading(true)
        compositeDisposable.add(
            GetNutritionalDays(startDate, endDate).execute()
                .subscribe(
                    { nutritionalDaysResponseList ->
                        // On garde les éléments de la liste dans le presenter
                        this.nutritionalDaysResponseList = nutritionalDaysResponseList

                        if (view != null) {
                            view?.onGetNutritionalDaysSucceed(nutritionalDaysResponseList)
                        }
                    },
                    { t ->
                        showError(t)
                    })
        )

    }

    fun showError(e: Throwable) {
        view?.run {
            when {
                // A "No connection" message is checked first, so it wins over the HTTP branch for
                // any exception that carries that exact text.
                e.message.equals("No connection") -> showError(Reinbow.app().getString(R.string.error_no_connection))
                e is HttpException -> {
                    val message = ApiErrorParser.getErrorMessage(e.response())
                    // An HTTP error body that parses to "Unauthenticated." ends the session
                    // instead of showing a message.
                    if (message == "Unauthenticated.") logout()
                    else showError(message)
                }
                else -> showError(Reinbow.app().getString(R.string.error_http))
            }
            showLoading(false)
        }
    }

    /**
     * The user request never shows the loading indicator, yet a failure still goes through
     * showError, which calls showLoading(false).
     */
    override fun getUser() {
        compositeDisposable.add(
            GetUser().execute()
                .subscribe(
                    { u ->
                        view?.onUserSucceed(u)

                    },
                    { t ->
                        showError(t)

                    })
        )
    }

}
