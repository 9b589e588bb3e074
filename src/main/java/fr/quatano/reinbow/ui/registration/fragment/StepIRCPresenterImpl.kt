/*
 * Concrete IRC step presenter whose start does nothing and keeps no state.
 */
package fr.quatano.reinbow.ui.registration.fragment

class StepIRCPresenterImpl(view: StepIRCView) : StepIRCPresenter(view) {

    override fun start() {

    }

}
