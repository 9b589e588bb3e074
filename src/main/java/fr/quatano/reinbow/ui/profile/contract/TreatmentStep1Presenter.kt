/*
 * Abstract presenter for the first treatment step, which validates two chelator yes-or-no answers.
 */
package fr.quatano.reinbow.ui.profile.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class TreatmentStep1Presenter(view: TreatmentStep1View) :
    BasePresenter<TreatmentStep1View>(view) {

    abstract fun getUser()

    abstract fun validateData(
        hasPhosphoreChelateur: Boolean,
        hasPotassiumChelateur: Boolean,
    )
}
