/*
 * Lets the instructions screen start the add-to-shopping-list flow by delegating to the recipe
 * detail fragment already in the fragment manager.
 */
package fr.quatano.reinbow.ui.recette.presenter

import androidx.fragment.app.FragmentManager
import fr.quatano.reinbow.ui.recette.contract.RecipeDetailsInstructionsPresenter
import fr.quatano.reinbow.ui.recette.contract.RecipeDetailsInstructionsView
import fr.quatano.reinbow.ui.recette.fragment.RecipeDetailFragment

class RecipeDetailsInstructionsPresenterImpl(var mvpView: RecipeDetailsInstructionsView?) :
        RecipeDetailsInstructionsPresenter(mvpView!!) {

    override fun start() {}

    /**
     * The fragment is found by the tag RecipeDetailFragment's simple class name; if no fragment
     * has that tag, or it is another type, nothing happens.
     */
    override fun callAddToShoppingList(supportFragmentManager: FragmentManager) {
        supportFragmentManager.findFragmentByTag(RecipeDetailFragment::class.simpleName)?.let { fragment ->
            if (fragment is RecipeDetailFragment) {
                fragment.openShoppingListActivity()
            }
        }
    }
}
