/*
 * Loads one food item's details for display and runs user actions on it: marking it as a favorite
 * or not, adding it to the shopping list, and adding it to the fridge. start caches the loaded
 * item in alimentResponse, and the favorite callbacks later flip isFavorite on that cached copy,
 * so start needs to have completed first. When alimentId is null, start shows an error and the
 * favorite actions do nothing, while addToFridge throws. Most failures go through showError, which
 * logs the error before choosing what the view shows.
 */
package fr.quatano.reinbow.ui.aliment.presenter

import android.content.Context
import android.util.Log

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.data.network.ApiErrorParser
import fr.quatano.reinbow.base.data.utilities.plusAssign
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.model.remote.response.AlimentResponse
import fr.quatano.reinbow.data.usecase.AddAlimentToFridge
import fr.quatano.reinbow.data.usecase.AddAlimentToShoppingListApi
import fr.quatano.reinbow.data.usecase.AddFavoriteAliment
import fr.quatano.reinbow.data.usecase.DeleteFavoriteAliment
import fr.quatano.reinbow.data.usecase.GetAlimentDetails
import fr.quatano.reinbow.ui.aliment.contract.AlimentDetailPresenter
import fr.quatano.reinbow.ui.aliment.contract.AlimentDetailView

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import okhttp3.ResponseBody

import retrofit2.HttpException

class AlimentDetailPresenterImpl(private val alimentId: Int?, private val view: AlimentDetailView) : AlimentDetailPresenter(view) {
    companion object {
        private const val TAG = "AlimentDetailPresenter"
    }

    override fun start() {
        // The Disposable is tracked in onSubscribe. On success, the item is cached before the view
        // is updated, so later favorite changes act on the same object. A null id sends no request
        // and only shows the generic error.
        alimentId?.let { id ->
            GetAlimentDetails(id).execute()
                .subscribe(object : SingleObserver<AlimentResponse> {
                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable += d
                    }

                    override fun onSuccess(t: AlimentResponse) {
                        alimentResponse = t
                        view.updateInformation(t)
                    }

                    override fun onError(e: Throwable) {
                        showError(e)
                    }
                })
        } ?: view.showError(Reinbow.getString(R.string.error))
    }

    /**
     * With isUpdating true, a success is silent, so editing an existing list entry does not
     * trigger the "added" callback.
     */
    override fun saveShoppingListItem(shoppingListItem: ShoppingListItem, isUpdating: Boolean) {
        AddAlimentToShoppingListApi(shoppingListItem).execute()
            .subscribe(Consumer {
                if (!isUpdating)
                    view.onShoppingListItemAddedSucceed()
            }, Consumer {
                // Errors are ignored here
            })
    }

    override fun addFavoriteAliment() {
        // Only the cached flag changes and the view is not notified. If the details have not
        // loaded yet, alimentResponse is null and the update is skipped.
        alimentId?.let { id ->
            AddFavoriteAliment(id).execute().subscribe(object : SingleObserver<ResponseBody> {
                override fun onSubscribe(d: Disposable) {}

                override fun onSuccess(t: ResponseBody) {
                    alimentResponse?.isFavorite = true
                }

                override fun onError(e: Throwable) {
                    showError(e)
                }
            })
        }
    }

    override fun deleteFavoriteAliment() {
        alimentId?.let {
            DeleteFavoriteAliment(it).execute().subscribe(object : SingleObserver<ResponseBody> {
                override fun onSubscribe(d: Disposable) {
                }

                // This mirrors the add case and clears the cached flag only if the details were
                // already loaded.
                override fun onSuccess(t: ResponseBody) {
                    alimentResponse?.isFavorite = false
                }

                override fun onError(e: Throwable) {
                    showError(e)
                }
            })
        }
    }

    /**
     * An HttpException whose parsed message is "Unauthenticated." logs the user out. Other HTTP
     * errors show their parsed message, a "No connection" message shows the localized text, and
     * anything else shows the generic HTTP error. Loading is hidden afterwards in every case.
     */
    fun showError(e: Throwable) {
        Log.e(TAG, "showError: ", e)
        view.let {
            if (e.message == "No connection")
                it.showError(Reinbow.app().getString(R.string.error_no_connection))
            else if (e is HttpException) {
                val message = ApiErrorParser.getErrorMessage(e.response())
                when (message) {
                    "Unauthenticated." -> view.logout()
                    else -> it.showError(message)
                }
            } else it.showError(Reinbow.app().getString(R.string.error_http))
            it.showLoading(false)
        }
    }

    override fun addToFridge(context: Context) {
        // The non-null assertion throws if the id is missing. A failure shows only the generic
        // error and does not go through showError, so no logout or parsed server message happens
        // here.
        compositeDisposable += AddAlimentToFridge(context, alimentId!!).execute()
            .subscribe(Consumer {
                view.goToFridge()
            }, Consumer {
                view.showError(Reinbow.getString(R.string.error))
            })
    }
}
