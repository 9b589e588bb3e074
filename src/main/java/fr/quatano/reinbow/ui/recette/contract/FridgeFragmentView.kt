/*
 * View contract for a fridge fragment. It switches between fridge and favorite lists, receives
 * list data with a page total for favorites, and is told when an ingredient add or removal has
 * succeeded.
 */
package fr.quatano.reinbow.ui.recette.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.entity.FoodType

interface FridgeFragmentView : BaseView {
    fun showFridgeListView()
    fun showFavoriteListView()
    fun showFridgeList(alimentList: List<FoodType>)
    fun addFavoriteListToCurrent(alimentFavoriteList: List<FoodType>, totalPageAvailable: Int)
    fun updateUI()
    fun onIngredientAddedToApi(foodType: FoodType, isAddingFromSearch : Boolean)
    fun onIngredientRemovedFromApi(foodType: FoodType)
}
