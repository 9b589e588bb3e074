/*
 * Minimal presenter for the fridge activity. Construction throws on a null view, start does
 * nothing, and detachView calls stop and then clears the view.
 */
package fr.quatano.reinbow.ui.recette.presenter

import fr.quatano.reinbow.ui.recette.contract.FridgeActivityPresenter
import fr.quatano.reinbow.ui.recette.contract.FridgeActivityView

class FridgeActivityPresenterImpl(mvpView: FridgeActivityView?) : FridgeActivityPresenter(mvpView!!) {

    var mvpView: FridgeActivityView? = mvpView

    override fun detachView() {
        stop()
        mvpView = null
    }

    override fun start() {

    }


}
