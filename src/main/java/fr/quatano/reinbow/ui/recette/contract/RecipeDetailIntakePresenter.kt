/*
 * Abstract presenter for RecipeDetailIntakeView declaring one add-to-shopping-list action that
 * receives the caller's FragmentManager.
 */
package fr.quatano.reinbow.ui.recette.contract

import androidx.fragment.app.FragmentManager
import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class RecipeDetailIntakePresenter(view: RecipeDetailIntakeView) : BasePresenter<RecipeDetailIntakeView> (view) {
    abstract fun callAddToShoppingList(supportFragmentManager: FragmentManager)
}
