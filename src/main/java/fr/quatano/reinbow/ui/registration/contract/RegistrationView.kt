/*
 * Callbacks the registration screen offers its presenter: going to the next step, starting
 * registration, returning to login, and reporting data added or success.
 */
package fr.quatano.reinbow.ui.registration.contract

import fr.quatano.reinbow.base.ui.activity.BaseView

interface RegistrationView : BaseView {
    fun requestNextView(data: Map<String, Any?>, finishRegistration: Boolean = false)
    fun requestRegisterUser()
    fun onDataAdded()
    fun goToLoginView()
    fun onRegistrationSucceed()
}
