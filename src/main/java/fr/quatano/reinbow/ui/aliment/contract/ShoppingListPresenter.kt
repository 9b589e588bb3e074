/*
 * Presenter contract for the shopping list screen that adds no members to BasePresenter.
 */
package fr.quatano.reinbow.ui.aliment.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class ShoppingListPresenter(view: ShoppingListView) : BasePresenter<ShoppingListView>(view)
