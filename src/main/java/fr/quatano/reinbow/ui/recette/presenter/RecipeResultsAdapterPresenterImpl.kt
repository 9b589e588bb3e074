/*
 * Handles actions from recipe result rows: a click opens the detail screen, and the favorite
 * buttons send add or delete requests through use cases keyed by recipe id. Success needs no UI
 * change, while any failure goes through showError, which maps it to a message or a logout and
 * hides the loading indicator.
 */
package fr.quatano.reinbow.ui.recette.presenter

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.data.network.ApiErrorParser
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.data.usecase.AddFavoriteRecipe
import fr.quatano.reinbow.data.usecase.DeleteFavoriteRecipe
import fr.quatano.reinbow.ui.recette.contract.RecipeResultsAdapterPresenter
import fr.quatano.reinbow.ui.recette.contract.RecipeResultsView

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

import okhttp3.ResponseBody

import retrofit2.HttpException

class RecipeResultsAdapterPresenterImpl(val view: RecipeResultsView) :
    RecipeResultsAdapterPresenter(view) {

    override fun start() {

    }

    override fun onRecipeClicked(recipe: RecipeResponse) {
        view.openRecipeDetailFragment(recipe)
    }

    // Dispatches the add-favorite use case to the data layer; errors are shown to the user.
    override fun addFavoriteRecipe(recipeId: Int) {
        AddFavoriteRecipe(recipeId)
            .execute()
            .subscribe(object : SingleObserver<ResponseBody> {
                // The Disposable is not stored and the response body is not read, so only a
                // failure gives the user feedback.
                override fun onSubscribe(d: Disposable) {
                }

                override fun onSuccess(t: ResponseBody) {
                }

                override fun onError(e: Throwable) {
                    showError(e)
                }
            })
    }

    // Dispatches the delete-favorite use case to the data layer; errors are shown to the user.
    override fun deleteFavoriteRecipe(recipeId: Int) {
        DeleteFavoriteRecipe(recipeId)
            .execute()
            .subscribe(object : SingleObserver<ResponseBody> {
                override fun onSubscribe(d: Disposable) {
                }

                // As with adding, success is silent; the view is not told to update its favorite
                // state here.
                override fun onSuccess(t: ResponseBody) {
                }

                override fun onError(e: Throwable) {
                    showError(e)
                }
            })
    }

    /**
     * Same mapping as the results presenter: "No connection" shows the no-connection string, an
     * HttpException shows the parsed API message or logs out on "Unauthenticated.", and anything
     * else shows the generic HTTP error.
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
}
