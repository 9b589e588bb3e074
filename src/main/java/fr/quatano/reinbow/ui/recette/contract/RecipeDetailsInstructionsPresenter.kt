/*
 * Abstract presenter for RecipeDetailsInstructionsView declaring the same FragmentManager-taking
 * add-to-shopping-list action as RecipeDetailIntakePresenter.
 */
package fr.quatano.reinbow.ui.recette.contract

import androidx.fragment.app.FragmentManager
import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class RecipeDetailsInstructionsPresenter(view: RecipeDetailsInstructionsView) : BasePresenter<RecipeDetailsInstructionsView>(view) {
    abstract fun callAddToShoppingList(supportFragmentManager: FragmentManager)
}
