package fr.quatano.reinbow.ui.aliment.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.entity.ShoppingList

/**
 * updateUI is meant to run on the UI thread.
 */
interface AlimentListOfListView : BaseView
{
	/**
	 * Receives to_buy_list database response
	 *
	 */
	fun showShoppingLists(shoppingLists: MutableList<ShoppingList>)
	
	/**
	 * Updates View in UI thread.
	 *
	 */
	fun updateUI()
}
