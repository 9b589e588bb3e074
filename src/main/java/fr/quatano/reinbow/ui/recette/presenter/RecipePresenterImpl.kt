/*
 * Fills the main recipe screen in two steps: recipes of the moment first, then menus. Both
 * subscriptions go into the inherited compositeDisposable, and menus are requested whether the
 * first call succeeds or fails.
 */
package fr.quatano.reinbow.ui.recette.presenter

import android.util.Log
import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.data.usecase.GetMenus
import fr.quatano.reinbow.data.usecase.GetRecipeOfMoment
import fr.quatano.reinbow.ui.recette.contract.RecipePresenter
import fr.quatano.reinbow.ui.recette.contract.RecipeView

class RecipePresenterImpl(val view: RecipeView) : RecipePresenter(view) {

    companion object {
        private const val TAG = "RecipePresenterImpl"
    }

    /**
     * Menus are loaded only after the first call finishes, so the two requests never run at the
     * same time.
     */
    override fun start() {
        compositeDisposable.add(GetRecipeOfMoment().execute().subscribe({ recipes ->
            view.updateRecipesOfMoment(recipes)
            loadMenus()
        }, {
            // The menu request starts before the error is shown, so a failing first call does not
            // keep menus from appearing.
            loadMenus()
            view.showError(Reinbow.app().getString(R.string.error))
        }))
    }

    override fun loadMenus() {
        compositeDisposable.add(
            GetMenus().execute().subscribe({
                view.onMenusLoaded(it)
            },
                {
                    // A menu failure is only logged; the user sees no message for it.
                    Log.e(TAG, "onError: ", it)
                })
        )
    }
}
