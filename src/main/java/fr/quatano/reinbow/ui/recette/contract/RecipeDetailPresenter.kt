/*
 * Abstract presenter for recipe detail that declares fetching, favorite toggling, shopping-list
 * saving, and rating actions for subclasses.
 */
package fr.quatano.reinbow.ui.recette.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse

abstract class RecipeDetailPresenter(view: RecipeDetailView) : BasePresenter<RecipeDetailView> (view) {

    /**
     * Shared holder for the current recipe; it starts null, so readers must handle the unset case.
     */
    var recipeResponse: RecipeResponse? = null

    abstract fun getRecipeDetail()
    abstract fun deleteFavoriteRecipe()
    abstract fun addFavoriteRecipe()
    abstract fun saveShoppingListItem(listId: Long, nbPeople: Int?, isUpdating: Boolean)
    abstract fun rateRecipe(id: Int, value: Int)
    abstract fun deleteRateRecipe(id: Int)
}
