/*
 * Login presenter contract covering credential validation, the login call, resending the
 * confirmation email, and an installation call.
 */
package fr.quatano.reinbow.ui.login.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class LoginPresenter(view: LoginView) : BasePresenter<LoginView>(view) {

    abstract fun validateData(email: String, password: String)
    abstract fun login(email: String, password: String)
    abstract fun resendConfirmationEmail(email: String)
    abstract fun callInstallation()
}
