/*
 * Abstract presenter for the second biological-summary step, which loads the user and validates
 * urine and weight-gain inputs.
 */
package fr.quatano.reinbow.ui.profile.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class BiologicalSummaryStep2Presenter(view: BiologicalSummaryStep2View) :
    BasePresenter<BiologicalSummaryStep2View>(view) {

    abstract fun getUser()

    abstract fun validateData(
        urineQuantity: String,
        weightGainInWeek: String,
        weightGainInWeekEnd: String
    )
}
