/*
 * Abstract presenter holding a menu list and declaring loadMenus for subclasses.
 */
package fr.quatano.reinbow.ui.recette.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.model.entity.Menu

abstract class RecipePresenter(view: RecipeView) : BasePresenter<RecipeView>(view) {
    /**
     * Null until assigned.
     */
    var menus: List<Menu>? = null
    abstract fun loadMenus()
}
