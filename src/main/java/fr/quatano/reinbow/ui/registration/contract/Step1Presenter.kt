/*
 * Presenter contract for the first step: both methods take the last name, first name and email as
 * raw strings.
 */
package fr.quatano.reinbow.ui.registration.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class Step1Presenter(view: Step1View) : BasePresenter<Step1View>(view) {
    abstract fun validateData(lastName: String, firstName: String, mail: String)
    abstract fun checkEmail(lastName: String, firstName: String, email: String)
}
