package fr.quatano.reinbow.ui.registration.presenter

import fr.quatano.reinbow.ui.registration.contract.Step2Presenter
import fr.quatano.reinbow.ui.registration.contract.Step2View
import kotlin.text.Regex

class Step2PresenterImpl(view: Step2View) : Step2Presenter(view) {

    var view: Step2View = view

    /**
     * Data are sent to the next step if they have been checked.
     * If a field is missing or the passwords are not valid, the view notifies the user
     */
    override fun validateData(password: String, confirm: String) {
        view.let {
            it.clearError()
            // Needs a digit, a lowercase and an uppercase letter, no whitespace, and at least 8
            // chars. "Abcdef12" passes; "abcdef12" fails.
            val regex = Regex("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=\\S+$).{8,}")
            var isValid = true
            // Format errors apply only to non-empty passwords; an empty one gets the empty-field
            // error instead.
            if (!regex.matches(password) && password.isNotEmpty()) {
                it.onNotConformPassword()
                isValid = false
            }
            if (password.isEmpty()) {
                it.onEmptyFields(isPassword = true)
                isValid = false
            }
            if (confirm.isEmpty()) {
                it.onEmptyFields(isConfirm = true)
                isValid = false
            }
            if (confirm != password) {
                it.onDifferentPassword()
                isValid = false
            }
            if (isValid) {
                // Stored under the key that register() reads for the password.
                it.nextStep(mapOf("key_password" to password))
            }
        }
    }

    override fun start() {
    }
}
