package fr.quatano.reinbow.ui.meal.presenter

import fr.quatano.reinbow.ui.meal.contract.AlimentAndReceipeSearchPresenter
import fr.quatano.reinbow.ui.meal.contract.AlimentAndReceipeSearchView

/**
 * {@inheritDoc}
 */
class AlimentAndReceipeSearchPresenterImpl(mvpView: AlimentAndReceipeSearchView?)
    : AlimentAndReceipeSearchPresenter(mvpView!!) {

    /**
     * Current view.
     */
    var mvpView: AlimentAndReceipeSearchView? = mvpView

    /**
     * {@inheritDoc}
     */
    override fun start() {

    }


    /**
     * {@inheritDoc}
     */
    override fun detachView() {
        stop() // Make sure to do not make any more calls to the API
        // Clearing the reference after stop() means the presenter no longer holds the detached
        // view.
        mvpView = null
    }

}
