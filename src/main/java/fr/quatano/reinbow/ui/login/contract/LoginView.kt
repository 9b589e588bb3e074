/*
 * Callbacks the login presenter uses to navigate, flag empty or invalid fields, clear errors,
 * report login success or a resent confirmation, and prompt for a resend.
 */
package fr.quatano.reinbow.ui.login.contract

import fr.quatano.reinbow.base.ui.activity.BaseView

interface LoginView : BaseView {

    fun onNavigateToHome()
    fun onNavigateToRegistration()
    fun onNavigateToForgetPassword()
    fun onNavigateToNextView()
    fun onNavigateToRegistrationOnFirstOpen()
    fun onEmptyField(isEmail: Boolean = false, isPassword: Boolean = false)
    fun clearError()
    fun onLoginSuccess()
    fun onConfirmationReSend()
    fun showResendConfirmationDialog()
}
