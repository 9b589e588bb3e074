/*
 * Presenter contract for the seventh step, validating one urine quantity given as text.
 */
package fr.quatano.reinbow.ui.registration.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class Step7Presenter(view: Step7View) : BasePresenter<Step7View>(view) {
    abstract fun validateData(urineQuantity: String)
}
