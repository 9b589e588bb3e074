/*
 * Presenter contract for the fifth step: validateData takes the birth date and height as raw text,
 * together with a Locale.
 */
package fr.quatano.reinbow.ui.registration.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import java.util.Locale

abstract class Step5Presenter(view: Step5View) : BasePresenter<Step5View>(view) {
    abstract fun validateData(locale: Locale, dateOfBirth: String, height: String)
}
