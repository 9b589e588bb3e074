/*
 * View contract with four callbacks: one opens the shopping list, and three report success for
 * detail, shopping-list and rating calls.
 */
package fr.quatano.reinbow.ui.recette.contract

import fr.quatano.reinbow.base.ui.activity.BaseView

interface RecipeDetailView : BaseView {
    fun openShoppingListActivity()
    fun onGetRecipeDetailAPISucceed()
    fun onShoppingListItemAddedSucceed()
    fun onRatingSuccess()
}
