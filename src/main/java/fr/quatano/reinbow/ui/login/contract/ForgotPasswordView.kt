/*
 * View callbacks the forgot-password presenter uses to report a field error, success or failure.
 */
package fr.quatano.reinbow.ui.login.contract

import fr.quatano.reinbow.base.ui.activity.BaseView

interface ForgotPasswordView : BaseView {
    fun onEmptyField(isEmail: Boolean = false)
    fun onForgotPasswordSucceed()
    fun onForgotPasswordFailed(errorMessage: String)
    fun clearError()
}
