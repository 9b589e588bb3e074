/*
 * Callbacks for the menu list screen: the fetched menus, and a request to show one recipe's
 * details.
 */
package fr.quatano.reinbow.ui.recette.fragment

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.entity.Menu
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse

interface MenuListView : BaseView {

  fun onMenusFetched(t: List<Menu>)
  fun onRecipeDetailRequested(recipeResponse: RecipeResponse)

}
