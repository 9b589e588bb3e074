/*
 * Empty abstract presenter that only binds a ThemesListView to BasePresenter.
 */
package fr.quatano.reinbow.ui.recette.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class ThemesListPresenter(view: ThemesListView) : BasePresenter<ThemesListView>(view)
