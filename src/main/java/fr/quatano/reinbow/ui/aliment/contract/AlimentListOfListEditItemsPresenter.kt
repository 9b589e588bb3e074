package fr.quatano.reinbow.ui.aliment.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.model.entity.ShoppingListItem

/**
 * Unlike the classic items presenter, this one has no separate save operation. Items are only
 * loaded, updated or deleted.
 */
abstract class AlimentListOfListEditItemsPresenter(view: AlimentListOfListEditItemsView) : BasePresenter<AlimentListOfListEditItemsView>(view)
{
	/**
	 * Starts as an empty list, never null. Being a read-only List, it changes only by reassigning
	 * the whole value.
	 */
	var itemsToBeUpdatedList: MutableList<ShoppingListItem> = ArrayList()
	
	/**
	 * Loads `ShoppingListItemsByShoppingListId` from local database.
	 *
	 * @listId          = shoppingList id
	 *
	 */
	abstract fun getShoppingListItemsList(listId: Long)
	
	/**
	 * Updates item.
	 *
	 */
	abstract fun updateShoppingListItem(shoppingListItem: ShoppingListItem)
	
	/**
	 * Updates itemsList after drag and drop.
	 *
	 * @shoppingListItemsList = items to update.
	 *
	 */
	abstract fun updateShoppingListItems(shoppingListItemsList: List<ShoppingListItem>? = null)
	
	/**
	 * The argument may be null.
	 */
	abstract fun deleteShoppingListItem(shoppingListItem: ShoppingListItem)
	
	/**
	 * The argument may be null.
	 */
	abstract fun showError(e: Throwable)
	
	/**
	 * Collects the items to update when an item is checked or unchecked.
	 */
	abstract fun addListToUpdateOnItemCheckedOrUnChecked(
		shoppingListId: Long,
		shoppingListItemsList: List<ShoppingListItem>,
		isCallingAfterDeleteItem: Boolean
	)
}
