/*
 * Abstract presenter bound to a CurrentReceipeView through BasePresenter. It declares favorite add
 * and delete actions and a detachView step, all left for subclasses.
 */
package fr.quatano.reinbow.ui.recette.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class CurrentReceipePresenter(view: CurrentReceipeView) : BasePresenter<CurrentReceipeView> (view){
    abstract fun addFavoriteRecipe()
    abstract fun deleteFavoriteRecipe()
    abstract fun detachView()
}
