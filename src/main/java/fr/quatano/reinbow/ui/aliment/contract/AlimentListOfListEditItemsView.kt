package fr.quatano.reinbow.ui.aliment.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.entity.ShoppingListItem

/**
 * Unchecked and checked items arrive through separate callbacks. General updates and drag
 * reordering also confirm separately.
 */
interface AlimentListOfListEditItemsView : BaseView
{
	/**
	 * Receives `ShoppingListItemsByShoppingListId` database response.
	 *
	 */
	fun showUnCheckedList(shoppingListItemsList: MutableList<ShoppingListItem>)
	
	/**
	 * Receives `ShoppingListItemsByShoppingListId` database response.
	 *
	 */
	fun showCheckedList(shoppingListItemsList: MutableList<ShoppingListItem>)
	
	/**
	 * Receives updated items from database response.
	 *
	 */
	fun onListItemsUpdatedSucced()
	
	/**
	 * Updates ShoppingListItem after getting newly ShoppingListItem dragged position changed.
	 *
	 */
	fun onUpdatingDraggedPositionsSucceed()
}
