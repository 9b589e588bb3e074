/*
 * View contract for recipe results: it receives fetched recipe types and search results, exposes a
 * typeFacetsFilter string, and opens detail or theme filter screens.
 */
package fr.quatano.reinbow.ui.recette.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.entity.RecipeType
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse

interface RecipeResultsView : BaseView {
    fun onRecipeTypeFetched(recipeTypes: List<RecipeType>)
    fun onSearchResult(results: List<RecipeResponse>)
    val typeFacetsFilter: String
    fun openRecipeDetailFragment(recipe: RecipeResponse)
    fun openThemeFilter()
}
