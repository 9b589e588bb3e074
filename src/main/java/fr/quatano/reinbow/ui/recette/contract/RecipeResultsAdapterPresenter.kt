/*
 * Abstract presenter typed on plain BaseView, so any BaseView can be passed. It declares a recipe
 * click handler and favorite add and delete by integer recipe id.
 */
package fr.quatano.reinbow.ui.recette.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse

abstract class RecipeResultsAdapterPresenter(view: BaseView) : BasePresenter<BaseView>(view) {
    abstract fun onRecipeClicked(recipe: RecipeResponse)
    abstract fun addFavoriteRecipe(recipeId: Int)
    abstract fun deleteFavoriteRecipe(recipeId: Int)
}
