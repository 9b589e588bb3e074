/*
 * Abstract presenter for the first biological-summary step, bound through BasePresenter to its
 * view.
 */
package fr.quatano.reinbow.ui.profile.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class BiologicalSummaryStep1Presenter(view: BiologicalSummaryStep1View) :
    BasePresenter<BiologicalSummaryStep1View>(view) {

    abstract fun getUser()

    /**
     * All values arrive as unparsed strings, so parsing and empty checks fall to the
     * implementation.
     */
    abstract fun validateData(
        actualWeight: String,
        weightMonthAgo: String,
        weightSixMonthAgo: String,
        weightAYearAgo: String,
        dialysisStartDate: String,
        isIRC: Boolean
    )
}
