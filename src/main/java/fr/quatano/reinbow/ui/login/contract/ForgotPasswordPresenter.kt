/*
 * Declares the forgot-password presenter contract: validate the email, then launch the reset
 * request.
 */
package fr.quatano.reinbow.ui.login.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class ForgotPasswordPresenter(view: ForgotPasswordView) : BasePresenter<ForgotPasswordView>(view) {

    abstract fun validateData(email: String)
    abstract fun launchForgotPasswordAPI(email: String)
}
