/*
 * Screen where a user enters an email to request a password reset. The text watcher keeps the
 * validate button styled by whether the field is empty. A tap or the keyboard Done action sends
 * the raw text to ForgotPasswordPresenterImpl. The presenter reports back through clearError,
 * onEmptyField, showLoading and the succeed or failed callbacks. Success closes the screen;
 * failure keeps it open for another attempt.
 */
package fr.quatano.reinbow.ui.login.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import es.dmoral.toasty.Toasty
import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.activity.BaseActivity
import fr.quatano.reinbow.base.ui.activity.hideKeyboard
import fr.quatano.reinbow.data.util.changeButtonClickState
import fr.quatano.reinbow.data.util.disableLightGrayButtonState
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.ui.login.contract.ForgotPasswordPresenter
import fr.quatano.reinbow.ui.login.contract.ForgotPasswordView
import fr.quatano.reinbow.ui.login.presenter.ForgotPasswordPresenterImpl
import kotlinx.android.synthetic.main.activity_forgot_password.*

/**
 * Handles forgot password screen.
 *
 * @constructor Create a forgot password activity.
 */
class ForgotPasswordActivity : BaseActivity<ForgotPasswordPresenter>(), ForgotPasswordView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated here before initUi touches synthetic views such as
        // btnValidate.
        setContentView(R.layout.activity_forgot_password)

    }

    override fun onResume() {
        super.onResume()

        // The screen is reported to analytics under this fixed label on every resume, not only on
        // first creation.
        onAnalyticsForScreenTracking(this, "MDP oublié")
    }

    override fun initPresenter(): ForgotPasswordPresenter {
        return ForgotPasswordPresenterImpl(this)
    }

    override fun initUi() {

        btnValidate.setOnClickListener {

            // No trimming or format check is done here; the presenter decides whether the text is
            // valid.
            presenter.validateData(etForgetPasswordEmail.text.toString())
        }

        // Done is routed through the button's click listener, so the keyboard and the button share
        // one validation path. Returning true consumes the action.
        etForgetPasswordEmail.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->

            // Keyboard clic action is valid.
            if (actionId == EditorInfo.IME_ACTION_DONE) {

                // Call validate action.
                btnValidate.performClick()

                return@OnEditorActionListener true
            }
            // Any other IME action is left unconsumed, so the system default behaviour applies.
            false
        })

        etForgetPasswordEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

                // Checked on every edit. Typing one character enables and restyles the button;
                // deleting back to empty switches to the light gray state. isEnabled is set to
                // true only in the non-empty branch.
                if (editable.toString().isNotEmpty()) {
                    btnValidate.isEnabled = true

                    // Change button background state.
                    btnValidate.changeButtonClickState()

                } else {
                    btnValidate.disableLightGrayButtonState()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun clearError() {
        tlForgetPasswordEmail.error = null
    }

    // Only the email flag is handled. A false value leaves any existing error in place, so
    // clearError is what removes it.
    override fun onEmptyField(isEmail: Boolean) {
        if (isEmail) {
            tlForgetPasswordEmail.error = getString(R.string.error_message_email)
        }
    }

    // finish() returns the user to the previous screen once the success toast is queued.
    override fun onForgotPasswordSucceed() {
        hideKeyboard(this)

        showLoading(false)

        Toasty.success(this, getString(R.string.api_alert_forgot_password_success)).show()

        finish()
    }

    // The activity stays open here, so the user can correct the email and retry.
    override fun onForgotPasswordFailed(errorMessage: String) {
        hideKeyboard(this)

        Toasty.error(this, errorMessage).show()

        showLoading(false)
    }

    override fun showLoading(isLoading: Boolean) {
        if (isLoading) pbForgotPassword.visibility = View.VISIBLE else pbForgotPassword.visibility =
            View.GONE
    }
}
