/*
 * Loads the data for the recipe filter screen in one request and hands tags and costs to the view.
 * The subscription is added to the inherited compositeDisposable, and failures are mapped to a
 * view message or a logout in showError.
 */
package fr.quatano.reinbow.ui.recette.presenter

import android.content.Context
import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.data.network.ApiErrorParser
import fr.quatano.reinbow.data.model.remote.response.RecipeTag
import fr.quatano.reinbow.data.usecase.GetRecipeFilterData
import fr.quatano.reinbow.ui.recette.contract.RecipeFilterPresenter
import fr.quatano.reinbow.ui.recette.contract.RecipeFilterView
import io.reactivex.rxkotlin.plusAssign
import retrofit2.HttpException

class RecipeFilterPresenterImpl(private val context: Context, view: RecipeFilterView) :
    RecipeFilterPresenter(view) {

    var view = view

    /**
     * The use case emits a list whose meaning is given by position, not by type; each entry is
     * cast to the expected list type without a check.
     */
    override fun start() {
        compositeDisposable.plusAssign(
            GetRecipeFilterData(context).execute()
                .subscribe({ dateObjects ->
                    // Index 0 holds the tags, index 1 the costs
                    for (i in dateObjects.indices) {
                        // Entries past index 1 are ignored, and a list with only one entry
                        // delivers tags but never calls onCostFetched.
                        if (i == 0)
                            view.onTagFetched(dateObjects[i] as List<RecipeTag>)
                        else if (i == 1)
                            view.onCostFetched(dateObjects[i] as List<String>)
                    }
                }, { throwable ->
                    showError(throwable)
                })
        )
    }

    /**
     * Uses the same mapping of failures as the detail presenter, then always hides the loading
     * indicator, whichever message or logout was chosen.
     */
    fun showError(e: Throwable) {
        if (e.message == "No connection")
            view.showError(Reinbow.app().getString(R.string.error_no_connection))
        else if (e is HttpException) {
            val errorMsg = ApiErrorParser.getErrorMessage(e.response())
            if (errorMsg == "Unauthenticated.") {
                view.logout()
            } else {
                view.showError(errorMsg)
            }
        } else view.showError(Reinbow.app().getString(R.string.error_http))
        view.showLoading(false)
    }
}
