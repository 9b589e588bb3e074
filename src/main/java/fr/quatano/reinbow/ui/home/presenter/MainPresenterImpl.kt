/*
 * Main screen presenter; start does nothing and the view is only passed to MainPresenter.
 */
package fr.quatano.reinbow.ui.home.presenter

import fr.quatano.reinbow.ui.home.contract.MainPresenter
import fr.quatano.reinbow.ui.home.contract.MainView

class MainPresenterImpl(private var view: MainView) : MainPresenter(view) {
    override fun start() {

    }
}
