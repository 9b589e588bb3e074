/*
 * View contract adding one callback, openRecipeFilter, to the inherited BaseView members.
 */
package fr.quatano.reinbow.ui.recette.contract

import fr.quatano.reinbow.base.ui.activity.BaseView

interface MealDetailView : BaseView {
    fun openRecipeFilter()
}
