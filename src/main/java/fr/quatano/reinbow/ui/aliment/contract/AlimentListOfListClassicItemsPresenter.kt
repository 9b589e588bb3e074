package fr.quatano.reinbow.ui.aliment.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.model.entity.ShoppingListItem

/**
 * List ids are Long here. The pending item id below is an Int.
 */
abstract class AlimentListOfListClassicItemsPresenter(view: AlimentListOfListClassicItemsView) : BasePresenter<AlimentListOfListClassicItemsView>(view)
{
	/**
	 * Starts null and stays null until a caller assigns an item id.
	 */
	var shoppingListItemIdForUpdate: Int? = null
	
	/**
	 * Loads `ShoppingListItemsByShoppingListId` from local database.
	 *
	 * @listId          = shoppingList id
	 *
	 */
	abstract fun getShoppingListItemsList(listId: Long)
	
	/**
	 * Persists new item to local database.
	 *
	 */
	abstract fun saveShoppingListItem(shoppingListItem: ShoppingListItem)
	
	/**
	 * Updates item.
	 *
	 */
	abstract fun updateShoppingListItem(shoppingListItem: ShoppingListItem)
	
	/**
	 * Updates itemsList after drag and drop.
	 *
	 * @shoppingListId= ShoppingList.id
	 * @shoppingListItemsList = items to update.
	 *
	 */
	abstract fun updateShoppingListItems(shoppingListId: Long, shoppingListItemsList: List<ShoppingListItem>)
	
	/**
	 * Accepts a null Throwable, so implementations must handle errors without a cause.
	 */
	abstract fun showError(e: Throwable)
}
