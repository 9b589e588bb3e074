/*
 * Abstract presenter for the third biological-summary step: check-up date and four lab values.
 */
package fr.quatano.reinbow.ui.profile.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class BiologicalSummaryStep3Presenter(view: BiologicalSummaryStep3View) :
    BasePresenter<BiologicalSummaryStep3View>(view) {

    abstract fun getUser()
    /**
     * Every value, the date included, arrives as a raw string.
     */
    abstract fun validateData(
        lastCheckUpDate: String,
        albuminemia: String,
        kalemia: String,
        phosphatemia: String,
        natremia: String
    )
}
