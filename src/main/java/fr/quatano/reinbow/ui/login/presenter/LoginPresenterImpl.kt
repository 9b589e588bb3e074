/*
 * Drives the login screen. It validates the email and password, makes sure a stored installation
 * id exists, then logs in and maps the result to view callbacks. When INSTALLATION_ID is empty,
 * validateData first runs the Installation use case and calls login only from its success
 * callback. On a successful login, the user is identified through SentrySingleton and the Batch
 * user editor before onLoginSuccess is called. A 403 that names the installation-id header clears
 * the stored id and reruns validateData, which registers again and retries.
 */
package fr.quatano.reinbow.ui.login.presenter

import android.util.Patterns

import com.batch.android.Batch

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.data.network.ApiErrorParser
import fr.quatano.reinbow.data.manager.PreferenceManager
import fr.quatano.reinbow.data.model.remote.body.InstallationBody
import fr.quatano.reinbow.data.model.remote.body.RegisterBody
import fr.quatano.reinbow.data.usecase.Installation
import fr.quatano.reinbow.data.usecase.Login
import fr.quatano.reinbow.data.usecase.ResendConfirmationEmail
import fr.quatano.reinbow.data.util.SentrySingleton
import fr.quatano.reinbow.ui.login.contract.LoginPresenter
import fr.quatano.reinbow.ui.login.contract.LoginView

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

import okhttp3.ResponseBody

import retrofit2.HttpException

class LoginPresenterImpl(view: LoginView) : LoginPresenter(view) {

    private var view: LoginView = view

    override fun start() {
    }

    override fun validateData(email: String, password: String) {
        view.clearError()
        // Both checks always run, so a bad email with an empty password calls onEmptyField(true,
        // false) and then onEmptyField(false, true) in one pass.
        var valid = false
        if (email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email)
                .matches()
        ) {
            valid = true
        } else {
            view.onEmptyField(true, false)
        }

        if (password.isEmpty()) {
            view.onEmptyField(false, true)
            // Resets a valid email result, so no request starts without a password.
            valid = false
        }

        if (valid) {

            view.showLoading(true)
            // The "" default makes a missing key take the same path as an id cleared after a 403.
            val installationId =
                PreferenceManager.getFromPreference("INSTALLATION_ID", "") as String

            // No installation registered yet: register one before logging in
            if (installationId.isEmpty()) {

                // Login waits for the installation to succeed, and this subscription is added to
                // compositeDisposable. An installation failure shows the generic HTTP error and
                // never calls login.
                val installationDisposable =
                    Installation(InstallationBody())
                        .execute()
                        .subscribe({ body ->
                            body?.let {
                                view.showLoading(true)
                                login(
                                    email,
                                    password
                                )
                            }
                        }, { _ ->
                            view.showError(Reinbow.app().getString(R.string.error_http))
                        })

                compositeDisposable.add(installationDisposable)

            } else {
                login(email, password)
            }
        }
    }


    override fun login(email: String, password: String) {
        Login(email, password).execute().subscribe(object : SingleObserver<RegisterBody> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onSuccess(t: RegisterBody) {
                // Sets the user for Sentry by id string and email, and for Batch by hash_id,
                // before the view is told of success.
                SentrySingleton.setUpSentryUser("${t.id}", t.email)
                Batch.User.editor()
                    .setIdentifier(t.hash_id)
                    .save()
                view.onLoginSuccess()
            }

            override fun onError(e: Throwable) {
                // Message checks come first: "No connection" and the unverified-email message are
                // handled before any status code, and the latter opens the resend dialog.
                when {
                    e.message == "No connection" -> {
                        view.showError(Reinbow.app().getString(R.string.error_no_connection))
                    }
                    e.message == "email address is not verified" -> {
                        view.showResendConfirmationDialog()
                    }
                    e is HttpException -> {
                        when (e.code()) {
                            // A 401 always shows the local invalid-credentials text, not the
                            // server message.
                            401 -> {
                                view.showError(Reinbow.app().getString(R.string.error_invalid_credentials))
                            }
                            403 -> {
                                val error = ApiErrorParser.getErrorMessage(e.response())
                                // Installation id rejected: clear it so a new one is registered, then retry
                                if (error.contains("You must provide a valid \"X-HK-Installation-Id\" header")) {
                                    // Must run before validateData, which reads this key to decide
                                    // whether to register a new installation.
                                    PreferenceManager.writeToPreferences(
                                        "INSTALLATION_ID",
                                        ""
                                    )
                                    // With the stored id now empty, this registers a fresh
                                    // installation and calls login again. Each further 403 of this
                                    // kind repeats the cycle.
                                    validateData(email, password)
                                } else view.showError(ApiErrorParser.getErrorMessage(e.response()))
                            }
                            else -> {
                                view.showError(Reinbow.app().getString(R.string.error_http))
                            }
                        }
                    }
                    else -> {
                        view.showError(Reinbow.app().getString(R.string.error_http))
                    }
                }
            }
        })
    }

    override fun resendConfirmationEmail(email: String) {
        // Both outcomes hide loading. Any failure shows one fixed message, whatever the error.
        ResendConfirmationEmail(email).execute().subscribe(object : SingleObserver<ResponseBody> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onSuccess(t: ResponseBody) {
                view.onConfirmationReSend()
                view.showLoading(false)
            }


            override fun onError(e: Throwable) {
                view.showError(Reinbow.getString(R.string.error_resend_confirmation_email))
                view.showLoading(false)
            }
        })
    }

    override fun callInstallation() {
        // Both callbacks are empty, so the presenter ignores the result and any error. Only the
        // subscription is tracked, in compositeDisposable.
        val installationDisposable = Installation(InstallationBody())
            .execute()
            .subscribe({ _ ->
            }, { _ ->
            })
        compositeDisposable.add(installationDisposable)
    }
}
