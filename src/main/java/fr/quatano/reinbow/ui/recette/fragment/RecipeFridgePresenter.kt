/*
 * Drives the fridge-recipe screen. start() fetches recipes through GetRecipeForFridge and passes
 * them, or a localized error message, to the view. The two favorite methods run add or delete use
 * cases for a recipe id. Every subscription is added to the compositeDisposable inherited from
 * BasePresenter.
 */
package fr.quatano.reinbow.ui.recette.fragment

import android.content.Context
import android.util.Log
import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.usecase.AddFavoriteRecipe
import fr.quatano.reinbow.data.usecase.DeleteFavoriteRecipe
import fr.quatano.reinbow.data.usecase.GetRecipeForFridge
import io.reactivex.rxkotlin.plusAssign

class RecipeFridgePresenter(private val view: RecipeFridgeView, private val context: Context) : BasePresenter<RecipeFridgeView>(view) {

    override fun start() {
        compositeDisposable += GetRecipeForFridge(context).execute()
                .doOnEvent { _, _ -> view.showLoading(false) }
                .subscribe { data, e ->
                    if (e != null) {
                        view.showError(context.getString(R.string.error))
                        Log.e(TAG, "start: ", e)
                    } else {
                        view.onRecipeFromFridgeFetched(data)
                    }
                }
    }

    fun addRecipeToFavorite(recipeId: Int) {
        // The result is ignored and a failure is only logged, so the view gets no feedback when
        // the favorite change fails.
        compositeDisposable += AddFavoriteRecipe(recipeId).execute()
                .subscribe(
                        { },
                        { Log.e(TAG, "addRecipeToFavorite: ", it) }
                )
    }

    fun deleteRecipeToFavorite(recipeId: Int) {
        compositeDisposable += DeleteFavoriteRecipe(recipeId).execute()
                .subscribe(
                        {},
                        {Log.e(TAG,"deleteRecipeToFavorite: ",it)}
                )
    }


    companion object {
        private const val TAG = "RecipeFridgePresenter"
    }
}
