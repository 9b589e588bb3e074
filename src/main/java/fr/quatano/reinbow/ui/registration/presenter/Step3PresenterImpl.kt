/*
 * Passes the view to Step3Presenter and adds nothing else, since start() is empty.
 */
package fr.quatano.reinbow.ui.registration.presenter

import fr.quatano.reinbow.ui.registration.contract.Step3Presenter
import fr.quatano.reinbow.ui.registration.contract.Step3View

class Step3PresenterImpl(view: Step3View) : Step3Presenter(view) {

    override fun start() {

    }
}
