/*
 * Minimal presenter for the recipe detail activity. A null view throws at construction, detachView
 * calls stop and then clears the view, and start is empty.
 */
package fr.quatano.reinbow.ui.recette.presenter

import fr.quatano.reinbow.ui.recette.contract.RecipeDetailActivityPresenter
import fr.quatano.reinbow.ui.recette.contract.RecipeDetailActivityView

class RecipeDetailActivityPresenterImpl(mvpView: RecipeDetailActivityView?) :
    RecipeDetailActivityPresenter(mvpView!!) {

    var mvpView: RecipeDetailActivityView? = mvpView


    override fun detachView() {
        stop()
        mvpView = null
    }

    override fun start() {

    }


}
