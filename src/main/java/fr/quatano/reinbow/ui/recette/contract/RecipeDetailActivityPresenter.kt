/*
 * Abstract presenter for RecipeDetailActivityView whose only declared member is a detachView hook
 * for subclasses.
 */
package fr.quatano.reinbow.ui.recette.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class RecipeDetailActivityPresenter(view: RecipeDetailActivityView) : BasePresenter<RecipeDetailActivityView> (view) {
    abstract fun detachView()
}
