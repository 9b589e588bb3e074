/*
 * Abstract presenter base, bound to MenuListView, with no members of its own.
 */
package fr.quatano.reinbow.ui.recette.fragment

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class MenuListPresenter(view: MenuListView) : BasePresenter<MenuListView>(view)
