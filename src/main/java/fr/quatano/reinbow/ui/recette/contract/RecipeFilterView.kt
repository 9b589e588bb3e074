/*
 * View contract with two delivery callbacks: one for a list of RecipeTag and one for a list of
 * cost strings.
 */
package fr.quatano.reinbow.ui.recette.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.remote.response.RecipeTag

interface RecipeFilterView : BaseView {
    fun onTagFetched(recipeTags: List<RecipeTag>)
    fun onCostFetched(recipeCosts: List<String>)
}
