/*
 * Abstract presenter for FridgeActivityView whose only own member is a detachView hook left to
 * subclasses.
 */
package fr.quatano.reinbow.ui.recette.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class FridgeActivityPresenter(view: FridgeActivityView) : BasePresenter<FridgeActivityView> (view){
    abstract fun detachView()
}
