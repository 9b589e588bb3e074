/*
 * Declares the callback a host implements to open a recipe's detail view.
 */
package fr.quatano.reinbow.ui.recette

import fr.quatano.reinbow.data.model.remote.response.RecipeResponse

interface IRecipeDetailCallBack {
    fun openRecipeDetailFragment(recipe: RecipeResponse)
}
