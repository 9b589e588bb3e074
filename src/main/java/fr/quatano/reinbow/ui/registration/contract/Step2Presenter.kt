/*
 * Presenter contract for the second step: validateData compares a password with its confirmation
 * entry.
 */
package fr.quatano.reinbow.ui.registration.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class Step2Presenter(view: Step2View) : BasePresenter<Step2View>(view) {
    abstract fun validateData(password: String, confirm: String)
}
