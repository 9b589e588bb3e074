/*
 * Presenter for a registration step that adds no behaviour; its start override does nothing.
 */
package fr.quatano.reinbow.ui.registration.presenter

import fr.quatano.reinbow.ui.registration.contract.Step4Presenter
import fr.quatano.reinbow.ui.registration.contract.Step4View

class Step4PresenterImpl(view: Step4View) : Step4Presenter(view) {

    override fun start() {}
}
