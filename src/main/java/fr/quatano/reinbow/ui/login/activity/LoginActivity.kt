/*
 * Login screen that collects an email and password and passes them to LoginPresenterImpl for
 * validation and sign-in. initUi first inspects the launch extras to decide between a first-open
 * redirect to registration and a post-delete installation call. It then wires one shared text
 * watcher, the buttons and the keyboard action. The login button is made unclickable while a
 * request runs, and each callback that ends the attempt without navigating makes it clickable
 * again. Success clears the task and opens MainActivity.
 */
package fr.quatano.reinbow.ui.login.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import es.dmoral.toasty.Toasty
import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.activity.BaseActivity
import fr.quatano.reinbow.base.ui.activity.getMuliRegular
import fr.quatano.reinbow.base.ui.activity.hideKeyboard
import fr.quatano.reinbow.base.ui.activity.showToast
import fr.quatano.reinbow.data.manager.PreferenceManager
import fr.quatano.reinbow.data.util.changeButtonClickState
import fr.quatano.reinbow.data.util.disableLightGrayButtonState
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.data.util.HKSingleton
import fr.quatano.reinbow.ui.home.activity.MainActivity
import fr.quatano.reinbow.ui.login.contract.LoginPresenter
import fr.quatano.reinbow.ui.login.contract.LoginView
import fr.quatano.reinbow.ui.login.presenter.LoginPresenterImpl
import fr.quatano.reinbow.ui.profile.fragment.ProfileFragment
import fr.quatano.reinbow.ui.registration.activity.RegistrationActivity
import kotlinx.android.synthetic.main.activity_login.*

/**
 * Handles login screen.
 *
 * @constructor Create a login activity.
 */
class LoginActivity : BaseActivity<LoginPresenter>(), LoginView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag lives in the companion, so other code can read it without an instance. It is
        // true between onCreate and onDestroy.
        isCurrentlyOpened = true
        setContentView(R.layout.activity_login)
    }

    override fun onResume() {
        super.onResume()

        onAnalyticsForScreenTracking(this, "Login")
    }

    override fun initPresenter(): LoginPresenter {

        return LoginPresenterImpl(this)
    }

    override fun initUi() {
        // Extras present without the key lead to the first-open registration check. With no extras
        // at all, containsKey yields null, the comparison is false, and the else branch's let does
        // nothing. With the key set to TYPE_DELETE_ACCOUNT, callInstallation runs.
        if (intent != null && intent?.extras != null && intent.extras?.containsKey("extras_logout_or_delete_account") == false)
            onNavigateToRegistrationOnFirstOpen()
        else
            intent?.extras?.let {

                // getInt returns 0 when the key is absent. Only the value
                // ProfileFragment.TYPE_DELETE_ACCOUNT triggers callInstallation, and other values do
                // nothing.
                when (it.getInt("extras_logout_or_delete_account")) {
                    ProfileFragment.TYPE_DELETE_ACCOUNT -> {
                        presenter.callInstallation()
                    }
                }
            }
        // The password is masked in code, not by an XML attribute.
        etLoginPassword.transformationMethod = PasswordTransformationMethod()

        tlLoginPassword.typeface = getMuliRegular(this)

        // One watcher is shared by both fields, so an edit to either one re-checks both. For
        // example, a filled email with an empty password keeps the button gray.
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (etLoginEmail.text.toString().isNotEmpty() && etLoginPassword.text.toString().isNotEmpty()) {

                    // Change button background state.
                    btnLogin.changeButtonClickState()

                    btnLogin.isEnabled = true

                } else {
                    btnLogin.disableLightGrayButtonState()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }


        etLoginEmail.addTextChangedListener(textWatcher)

        etLoginPassword.addTextChangedListener(textWatcher)

        btnLogin.setOnClickListener {
            // Call login action.
            btnLogin.isClickable = false
            presenter.validateData(etLoginEmail.text.toString(), etLoginPassword.text.toString())
        }

        btnRegister.setOnClickListener { onNavigateToRegistration() }

        tvForgetPassword.setOnClickListener {
            onNavigateToForgetPassword()
        }

        // Done goes through the login button's click listener, so it follows the same path as a
        // tap, including the clickable flag.
        etLoginPassword.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            // Keyboard clic action is valid.
            if (actionId == EditorInfo.IME_ACTION_DONE) {

                // Call login action.
                btnLogin.performClick()

                return@OnEditorActionListener true
            }
            false
        })
    }

    override fun onNavigateToRegistrationOnFirstOpen() {
        // The default "" makes a missing key count as empty, so registration opens. This activity
        // is not finished and stays beneath it.
        val installationId = PreferenceManager.getFromPreference("INSTALLATION_ID", "") as String

        if (installationId.isEmpty()) startActivity(
            Intent(
                this,
                RegistrationActivity::class.java
            )
        )
    }

    override fun clearError() {
        tlLoginEmail.error = null
        tlLoginPassword.error = null
    }

    override fun onEmptyField(isEmail: Boolean, isPassword: Boolean) {
        // Validation stopped before any request was sent, so the button is usable again at once.
        btnLogin.isClickable = true
        if (isEmail) {
            tlLoginEmail.error = getString(R.string.error_message_email)
        }
        if (isPassword) {
            tlLoginPassword.error = getString(R.string.error_message_login_password)
        }
    }

    override fun onLoginSuccess() {
        hideKeyboard(this)

        showLoading(false)

        onNavigateToHome()
    }

    override fun showError(errorMessage: String) {
        showLoading(false)
        btnLogin.isClickable = true
        showToast(this, errorMessage)
    }

    override fun showLoading(isLoading: Boolean) {
        // The keyboard is hidden on both show and hide.
        hideKeyboard(this)
        pbLogin.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun onNavigateToRegistration() {
        startActivity(Intent(this, RegistrationActivity::class.java))
    }

    override fun onNavigateToHome() {

        val mainIntent = Intent(this, MainActivity::class.java)
        // CLEAR_TASK with NEW_TASK removes this and any earlier activities from the task, so Back
        // from MainActivity does not return to login.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(mainIntent)
        finish()
    }

    override fun onNavigateToForgetPassword() {
        startActivity(Intent(this, ForgotPasswordActivity::class.java))
    }

    override fun onNavigateToNextView() {

        // Home opens only when HKSingleton.isConnected is true; otherwise the user stays on this
        // screen.
        if (HKSingleton.isConnected) onNavigateToHome()
    }

    override fun showResendConfirmationDialog() {
        btnLogin.isClickable = true
        // The dialog cannot be dismissed by Back or by tapping outside, so the user must pick OK
        // or resend. Resend sends the email field's current text, which may have been edited after
        // the failed login.
        AlertDialog.Builder(this)
            .setTitle(R.string.confirm_mail)
            .setMessage(R.string.confirmation_mail_text)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                showLoading(false)
            }
            .setNeutralButton(R.string.resend) { _, _ ->
                presenter.resendConfirmationEmail(etLoginEmail.text.toString())
                showLoading(false)
            }
            .show()
    }

    companion object {
        var isCurrentlyOpened = false
    }

    override fun onDestroy() {
        super.onDestroy()
        isCurrentlyOpened = false
    }

    override fun onConfirmationReSend() {
        // Only the loader is hidden here. The button was already made clickable when the dialog
        // was shown.
        showLoading(false)
        Toasty.success(this, getString(R.string.confirmation_suceed)).show()
    }
}
