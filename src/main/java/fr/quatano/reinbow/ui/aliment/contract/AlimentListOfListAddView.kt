package fr.quatano.reinbow.ui.aliment.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.entity.ShoppingList

/**
 * The success callback may receive null, so it cannot assume a saved list.
 */
interface AlimentListOfListAddView : BaseView
{
	/**
	 * Receives added `ToBuyList` to DAO response.
	 *
	 */
	fun onListAddedSucceed(shoppingList: ShoppingList)
	
	/**
	 * Receives added `ToBuyList` to DAO error response.
	 *
	 */
	fun onListAddedFailed()
}
