/*
 * Abstract presenter typed on MenuListView, which is imported from the fragment package rather
 * than this contract package, and declaring one recipe-click handler for subclasses.
 */
package fr.quatano.reinbow.ui.recette.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.ui.recette.fragment.MenuListView

abstract class MenuCarouselAdapterPresenter(view: MenuListView) : BasePresenter<MenuListView>(view) {
    abstract fun onRecipeClicked(recipeResponse: RecipeResponse)
}
