/*
 * View contract, matching RecipeDetailIntakeView, that receives a RecipeResponse through
 * setRecipeResponse.
 */
package fr.quatano.reinbow.ui.recette.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse

interface RecipeDetailsInstructionsView : BaseView {
    fun setRecipeResponse(recipe: RecipeResponse)
}
