/*
 * Presenter contract for the urine step, exposing only a user load.
 */
package fr.quatano.reinbow.ui.profile.fragment

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class StepUrinePresenter(view: StepUrineView?) : BasePresenter<StepUrineView>(view) {

    abstract fun getUser()

}
