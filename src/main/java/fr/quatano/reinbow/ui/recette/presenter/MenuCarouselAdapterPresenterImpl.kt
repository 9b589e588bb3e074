/*
 * Passes recipe taps from the menu carousel adapter straight to the list view, which handles the
 * detail request. start does nothing.
 */
package fr.quatano.reinbow.ui.recette.presenter

import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.ui.recette.contract.MenuCarouselAdapterPresenter
import fr.quatano.reinbow.ui.recette.fragment.MenuListView

class MenuCarouselAdapterPresenterImpl(val view: MenuListView) :
    MenuCarouselAdapterPresenter(view) {

    override fun onRecipeClicked(recipeResponse: RecipeResponse) {
        view.onRecipeDetailRequested(recipeResponse)
    }

    override fun start() {
    }
}
