/*
 * Sends the diabetic flag from a registration step to the view as the next-step map, without any
 * validation or error reporting.
 */
package fr.quatano.reinbow.ui.registration.presenter

import fr.quatano.reinbow.ui.registration.contract.Step9Presenter
import fr.quatano.reinbow.ui.registration.contract.Step9View

class Step9PresenterImpl(val view: Step9View) : Step9Presenter(view) {

    override fun start() {}

    override fun validateData(
        isDiabetic: Boolean,
        type: Int,
        months_since_last_visit: Int,
        treatment: String,
        frequency: String,
        hba1c_rate: String,
        last_measure_date: String
    ) {
        // The map always holds the single key "key_is_diabetic".
        view.requestNextStep(
            mapOf(
                "key_is_diabetic" to isDiabetic
            )
        )
    }
}
