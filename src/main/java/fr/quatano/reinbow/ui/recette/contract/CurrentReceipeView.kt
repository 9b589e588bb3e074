/*
 * View contract that adds to BaseView one callback, which receives a RecipeResponse and opens a
 * detail fragment.
 */
package fr.quatano.reinbow.ui.recette.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse

interface CurrentReceipeView : BaseView {
    fun openReceipeDetailFragment(recipe: RecipeResponse)
}
