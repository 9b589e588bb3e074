package fr.quatano.reinbow.ui.aliment.contract

import android.content.Context
import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.model.remote.response.AlimentResponse

/**
 * The favorite and fridge operations take no aliment argument. alimentResponse holds the aliment
 * here and stays null until assigned.
 */
abstract class AlimentDetailPresenter(view: AlimentDetailView) : BasePresenter<AlimentDetailView>(view)
{
	/**
	 * Aliment handled by this presenter.
	 */
	var alimentResponse: AlimentResponse? = null
	
	/**
	 * Sends data to backend to save Aliment to favorite.
	 *
	 */
	abstract fun addFavoriteAliment()
	
	/**
	 * Sends data to backend to delete Aliment from favorite.
	 *
	 */
	abstract fun deleteFavoriteAliment()
	
	/**
	 * Adds the Aliment to the fridge.
	 */
	abstract fun addToFridge(context: Context)
	
	/**
	 * Saves the given shopping list item.
	 *
	 */
	abstract fun saveShoppingListItem(shoppingListItem: ShoppingListItem, isUpdating: Boolean)
}
