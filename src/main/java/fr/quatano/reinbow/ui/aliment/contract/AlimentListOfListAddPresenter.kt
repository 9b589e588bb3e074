/*
 * Declares a presenter contract for saving a new shopping list, bound to an
 * AlimentListOfListAddView through BasePresenter; subclasses implement saving and detaching.
 */
package fr.quatano.reinbow.ui.aliment.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.model.entity.ShoppingList

abstract class AlimentListOfListAddPresenter(view: AlimentListOfListAddView) : BasePresenter<AlimentListOfListAddView>(view)
{
	/**
	 * Persists new list to local database.
	 *
	 */
	abstract fun saveShoppingList(shoppingList: ShoppingList)
	
	abstract fun detachView()
}
