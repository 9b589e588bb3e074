/*
 * Abstract presenter for registration step 9, bound to a Step9View through BasePresenter;
 * subclasses implement its single validation call.
 */
package fr.quatano.reinbow.ui.registration.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class Step9Presenter(view: Step9View) : BasePresenter<Step9View>(view)
{
    /**
     * Every answer has a default, so callers may omit any of them, and overrides inherit these
     * defaults.
     */
    abstract fun validateData(isDiabetic: Boolean = false,
                           type: Int = 0,
                           months_since_last_visit: Int = 0,
                           treatment: String = "",
                           frequency: String = "",
                           hba1c_rate: String = "",
                           last_measure_date: String = "")
}
