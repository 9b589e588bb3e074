/*
 * Presenter contract for the IRC step, exposing only a user load.
 */
package fr.quatano.reinbow.ui.profile.fragment

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class StepIRCPresenter(view: StepIRCView?) : BasePresenter<StepIRCView>(view) {

    abstract fun getUser()

}
