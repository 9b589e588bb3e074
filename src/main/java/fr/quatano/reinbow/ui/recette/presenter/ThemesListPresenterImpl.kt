/*
 * Loads all recipe categories for the themes list and hands them to the view as a mutable list,
 * showing loading while the request runs.
 */
package fr.quatano.reinbow.ui.recette.presenter

import android.content.Context

import fr.quatano.reinbow.data.model.entity.RecipeCategory
import fr.quatano.reinbow.data.usecase.GetAllRecipeCategories
import fr.quatano.reinbow.ui.recette.contract.ThemesListPresenter
import fr.quatano.reinbow.ui.recette.contract.ThemesListView

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class ThemesListPresenterImpl(val context: Context, val view: ThemesListView) : ThemesListPresenter(view){

    override fun start() {
        GetAllRecipeCategories(context)
            .execute()
            .subscribe(object :
                SingleObserver<List<RecipeCategory>> {
                override fun onSuccess(list: List<RecipeCategory>) {
                    view.showLoading(false)
                    view.onCategoriesFetched(list.toMutableList())
                }

                // The Disposable is not kept anywhere here.
                override fun onSubscribe(d: Disposable) {
                    view.showLoading(true)
                }

                // Errors only hide the loading indicator; no message reaches the view and
                // onCategoriesFetched is not called.
                override fun onError(e: Throwable) {
                    view.showLoading(false)
                }
            })
    }
}
