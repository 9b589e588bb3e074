/*
 * Checks the birth date and height entered on a registration step and, when both are present,
 * hands the view a map of API-formatted date and integer height for the next step. Each empty
 * field is reported to the view separately before any result is sent.
 */
package fr.quatano.reinbow.ui.registration.presenter

import fr.quatano.reinbow.data.util.getFormattedAPIDate
import fr.quatano.reinbow.ui.registration.contract.Step5Presenter
import fr.quatano.reinbow.ui.registration.contract.Step5View
import java.util.Locale

class Step5PresenterImpl(val view: Step5View) : Step5Presenter(view) {

    override fun start() {}

    override fun validateData(locale: Locale, dateOfBirth: String, height: String) {
        view.clearError()
        // Both checks run even after the first fails, so the view can flag every empty field in
        // one pass.
        var canValidate = true

        if (dateOfBirth.isEmpty()) {
            view.onEmptyField(isDateOfBirth = true)
            canValidate = false
        }

        if (height.isEmpty()) {
            view.onEmptyField(isHeight = true)
            canValidate = false
        }

        if (canValidate) {
            view.requestNextStep(
                mapOf(
                    "key_birthdate" to dateOfBirth.getFormattedAPIDate("dd/MM/yyyy", locale),
                    "key_height" to height.toInt()
                )
            )
        }
    }
}
