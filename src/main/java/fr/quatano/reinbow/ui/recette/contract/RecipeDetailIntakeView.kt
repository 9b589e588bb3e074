/*
 * View contract through which a RecipeResponse is handed to the view by setRecipeResponse.
 */
package fr.quatano.reinbow.ui.recette.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse

interface RecipeDetailIntakeView : BaseView {
    fun setRecipeResponse(recipe: RecipeResponse)
}
