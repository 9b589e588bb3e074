package fr.quatano.reinbow.ui.aliment.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.entity.ShoppingListItem

/**
 * Both the loaded list and the added item may arrive as null.
 */
interface AlimentListOfListClassicItemsView : BaseView
{
	/**
	 * Receives `ShoppingListItemsByShoppingListId` database response.
	 *
	 */
	fun showData(shoppingListItemsList: MutableList<ShoppingListItem>)
	
	/**
	 * Receives add new item to DAO response.
	 *
	 */
	fun onListItemAddedSucceed(shoppingListItem: ShoppingListItem)
}
