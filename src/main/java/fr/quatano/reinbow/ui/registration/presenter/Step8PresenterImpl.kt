/*
 * Passes the two chelator choices from a registration step straight to the view as one
 * ChelatorInfo, with no validation because both inputs are booleans.
 */
package fr.quatano.reinbow.ui.registration.presenter

import fr.quatano.reinbow.data.model.entity.ChelatorInfo
import fr.quatano.reinbow.ui.registration.contract.Step8Presenter
import fr.quatano.reinbow.ui.registration.contract.Step8View

class Step8PresenterImpl(val view: Step8View) : Step8Presenter(view) {

    override fun start() {}

    override fun validateData(
        hasPhosphoreChelateur: Boolean,
        hasPotassiumChelateur: Boolean
    ) {
        // The next step is always requested; there is no error path.
        view.requestNextStep(
            mapOf(
                "key_chelator_info" to ChelatorInfo(
                    has_phosphore_chelator = hasPhosphoreChelateur,
                    has_potassium_chelator = hasPotassiumChelateur
                )
            )
        )
    }
}
