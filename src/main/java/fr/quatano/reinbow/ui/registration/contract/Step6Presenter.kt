/*
 * Presenter contract for the sixth step: validateData takes the weight and dialysis start date as
 * text, plus a Locale and the isIRC flag.
 */
package fr.quatano.reinbow.ui.registration.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import java.util.Locale

abstract class Step6Presenter(view: Step6View) : BasePresenter<Step6View>(view) {
    abstract fun validateData(locale: Locale, actualWeight: String, dialysisStartDate: String, isIRC: Boolean)
}
