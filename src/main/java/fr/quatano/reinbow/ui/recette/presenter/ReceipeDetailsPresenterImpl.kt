/*
 * Serves the recipe detail intake view. Adding to the shopping list is delegated to the
 * RecipeDetailFragment held by the given fragment manager.
 */
package fr.quatano.reinbow.ui.recette.presenter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.ui.recette.contract.RecipeDetailIntakePresenter
import fr.quatano.reinbow.ui.recette.contract.RecipeDetailIntakeView
import fr.quatano.reinbow.ui.recette.fragment.RecipeDetailFragment

class ReceipeDetailsPresenterImpl(view: RecipeDetailIntakeView, private val recipeId: Int) :
    RecipeDetailIntakePresenter(view) {

    var view: RecipeDetailIntakeView = view
    private var recipeResponse: RecipeResponse? = null

    companion object {
        private const val TAG = "ReceipeDetailsPresenter"
    }

    override fun start() {
    }

    override fun callAddToShoppingList(supportFragmentManager: FragmentManager) {
        // The lookup uses the class's simple name as the tag, so the fragment must have been added
        // under that tag. If nothing is found, or the result is another type, nothing happens.
        val fragment: Fragment? = supportFragmentManager.findFragmentByTag(RecipeDetailFragment::class.simpleName)
        if (fragment != null && fragment is RecipeDetailFragment) {
            fragment.openShoppingListActivity()
        }
    }

}
