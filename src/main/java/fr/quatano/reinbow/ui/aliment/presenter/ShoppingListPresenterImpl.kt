/*
 * Binds a ShoppingListView to its presenter base. start does nothing, so nothing loads here.
 */
package fr.quatano.reinbow.ui.aliment.presenter

import fr.quatano.reinbow.ui.aliment.contract.ShoppingListPresenter
import fr.quatano.reinbow.ui.aliment.contract.ShoppingListView

class ShoppingListPresenterImpl(private val view: ShoppingListView) : ShoppingListPresenter(view) {

    override fun start() {}
}
