/*
 * Abstract presenter for the second treatment step, validating a diabetes answer and optional
 * details.
 */
package fr.quatano.reinbow.ui.profile.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class TreatmentStep2Presenter(view: TreatmentStep2View) :
    BasePresenter<TreatmentStep2View>(view) {

    abstract fun getUser()

    /**
     * Every argument after isDiabetic defaults to null, so a caller may pass only isDiabetic =
     * false.
     */
    abstract fun validateData(
        isDiabetic: Boolean,
        type: Int? =null,
        months_since_last_visit: Int? = null,
        treatment: String? = null,
        frequency: String? = null,
        hba1c_rate: String? = null,
        last_measure_date: String? = null,
    )
}
