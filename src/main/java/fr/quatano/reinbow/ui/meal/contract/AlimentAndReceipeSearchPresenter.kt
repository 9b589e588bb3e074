/*
 * Presenter for the aliment search activity, which adds only detachView to BasePresenter.
 */
package fr.quatano.reinbow.ui.meal.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class AlimentAndReceipeSearchPresenter(view: AlimentAndReceipeSearchView) :
    BasePresenter<AlimentAndReceipeSearchView>(view) {
    abstract fun detachView()
}
