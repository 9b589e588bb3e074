/*
 * View contract that opens a menu's detail, receives loaded menus, and receives a list of
 * RecipeResponse through updateRecipesOfMoment.
 */
package fr.quatano.reinbow.ui.recette.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.entity.Menu
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse

interface RecipeView : BaseView {
    fun openMenuDetail(menu: Menu)
    fun onMenusLoaded(menus: List<Menu>)
    fun updateRecipesOfMoment(recipes: List<RecipeResponse>)
}
