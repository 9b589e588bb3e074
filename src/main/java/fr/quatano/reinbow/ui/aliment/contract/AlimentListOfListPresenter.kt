package fr.quatano.reinbow.ui.aliment.contract

import android.util.ArrayMap
import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.model.entity.ShoppingList

/**
 * The position changes arrive in an android.util.ArrayMap, not a plain Map. Implementations must
 * also accept a null map or a null list to delete.
 */
abstract class AlimentListOfListPresenter(view: AlimentListOfListView) : BasePresenter<AlimentListOfListView>(view)
{
	/**
	 * Loads full shoppingLists from local database.
	 *
	 */
	abstract fun getShoppingLists()
	
	/**
	 * Updates ShoppingList after getting newly ShoppingList dragged position.
	 *
	 * @param modifiedPositionData modified positions of the shopping lists.
	 *
	 */
	abstract fun updateShoppingListsPosition(modifiedPositionData: ArrayMap<Int, Int>)
	
	/**
	 * Deletes the [ShoppingList] that has been given by user.
	 *
	 * @param shoppingList [ShoppingList] to be deleted.
	 */
	abstract fun deleteShoppingList(shoppingList: ShoppingList)
	
	abstract fun detachView()
}
