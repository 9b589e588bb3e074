/*
 * Adds or removes the current recipe from the user's favorites through use cases, showing a
 * loading indicator on the view while each request runs. Both actions do nothing when recipeId is
 * null. Failures from either request go through showError. showError turns the failure into a
 * message for the view or into a logout. Every callback reaches the view through a safe call, so
 * once detachView has cleared the reference, late results no longer touch a view.
 */
package fr.quatano.reinbow.ui.recette.presenter

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.data.network.ApiErrorParser
import fr.quatano.reinbow.data.usecase.AddFavoriteRecipe
import fr.quatano.reinbow.data.usecase.DeleteFavoriteRecipe
import fr.quatano.reinbow.ui.recette.contract.CurrentReceipePresenter
import fr.quatano.reinbow.ui.recette.contract.CurrentReceipeView

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

import okhttp3.ResponseBody

import retrofit2.HttpException

/**
 * The nullable view is force-unwrapped for the base class, so passing null throws at construction.
 */
class CurrentReceipePresenterImpl(val recipeId: Int?, view: CurrentReceipeView?) :
    CurrentReceipePresenter(view!!) {

    /**
     * A separate nullable reference is kept so detachView can clear it while requests may still be
     * running.
     */
    var view: CurrentReceipeView? = view

    override fun addFavoriteRecipe() {
        if (recipeId != null) {
            view?.showLoading(true)
            AddFavoriteRecipe(recipeId).execute()
                .subscribe(object : SingleObserver<ResponseBody> {
                    override fun onSuccess(t: ResponseBody) {
                        view?.showLoading(false)
                    }

                    override fun onSubscribe(d: Disposable) {}
                    override fun onError(e: Throwable) {
                        showError(e)
                    }
                })
        }
    }

    override fun deleteFavoriteRecipe() {
        if (recipeId != null) {
            view?.showLoading(true)
            DeleteFavoriteRecipe(recipeId).execute()
                .subscribe(object : SingleObserver<ResponseBody> {
                    override fun onSuccess(t: ResponseBody) {
                        view?.showLoading(false)
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        showError(e)
                    }
                })
        }
    }

    /**
     * Calls inside apply go to the view, so showError with a String resolves to the view's method.
     * The checks are exact string matches. A failure whose message is "No connection" gets the
     * no-connection text. An HttpException whose parsed body message is "Unauthenticated." logs
     * the user out. Any other HTTP message is shown as returned by the parser. All other failures
     * get the generic HTTP error text.
     */
    fun showError(e: Throwable) {
        view?.apply {
            if (e.message == "No connection") {
                showError(Reinbow.app().getString(R.string.error_no_connection))
            } else {
                if (e is HttpException) {
                    when (val error = ApiErrorParser.getErrorMessage(e.response())) {
                        "Unauthenticated." -> logout()
                        else -> showError(error)
                    }
                } else {
                    showError(Reinbow.app().getString(R.string.error_http))
                }
            }
        }
    }

    /**
     * stop runs first, and then the view is dropped.
     */
    override fun detachView() {
        stop()
        view = null
    }

    override fun start() {
    }

}
