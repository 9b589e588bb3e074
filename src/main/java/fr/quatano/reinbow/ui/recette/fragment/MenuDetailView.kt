/*
 * Callbacks the menu detail presenter uses to hand the fetched name and recipes to the screen.
 */
package fr.quatano.reinbow.ui.recette.fragment

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse

interface MenuDetailView : BaseView {
  
  fun upgradeMenuName(name: String)
  
  fun onMenuDetailsFetch(recipes: List<RecipeResponse>)


}
