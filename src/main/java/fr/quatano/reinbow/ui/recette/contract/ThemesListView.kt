/*
 * View contract with one callback that receives fetched RecipeCategory items as a MutableList.
 */
package fr.quatano.reinbow.ui.recette.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.entity.RecipeCategory

interface ThemesListView : BaseView {
    fun onCategoriesFetched(categories: MutableList<RecipeCategory>)
}
