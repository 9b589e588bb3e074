/*
 * Presenter contract for the eighth step: validateData takes hasPhosphoreChelateur and
 * hasPotassiumChelateur, both false when omitted.
 */
package fr.quatano.reinbow.ui.registration.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class Step8Presenter(view: Step8View) : BasePresenter<Step8View>(view) {
    abstract fun validateData(hasPhosphoreChelateur: Boolean = false, hasPotassiumChelateur: Boolean = false)
}
