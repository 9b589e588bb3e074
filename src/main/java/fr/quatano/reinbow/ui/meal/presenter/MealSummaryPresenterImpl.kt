package fr.quatano.reinbow.ui.meal.presenter

import fr.quatano.reinbow.ui.meal.contract.MealSummaryPresenter
import fr.quatano.reinbow.ui.meal.contract.MealSummaryView

/**
 * {@inheritDoc}
 */
class MealSummaryPresenterImpl(mvpView: MealSummaryView?) : MealSummaryPresenter(mvpView!!) {

    /**
     * Current view.
     */
    var mvpView: MealSummaryView? = mvpView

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
        // Clearing the reference after stop() lets the detached view be released.
        mvpView = null
    }

}
