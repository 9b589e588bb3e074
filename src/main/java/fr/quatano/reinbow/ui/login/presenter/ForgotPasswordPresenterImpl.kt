/*
 * Validates the email entered for a password reset, then runs the ForgotPassword use case and
 * routes its result to the view. validateData clears old errors and checks the address against
 * Android's email pattern. Only when it matches does it show loading and call
 * launchForgotPasswordAPI. Success reaches onForgotPasswordSucceed, while every error goes through
 * showError, which picks a message by error kind and hides loading.
 */
package fr.quatano.reinbow.ui.login.presenter

import android.util.Patterns

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.data.network.ApiErrorParser
import fr.quatano.reinbow.data.usecase.ForgotPassword
import fr.quatano.reinbow.ui.login.contract.ForgotPasswordPresenter
import fr.quatano.reinbow.ui.login.contract.ForgotPasswordView

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

import okhttp3.ResponseBody

import retrofit2.HttpException

class ForgotPasswordPresenterImpl(view: ForgotPasswordView) : ForgotPasswordPresenter(view) {

    /**
     * Nullable reference to the view; every call goes through ?., so with a null view the
     * callbacks do nothing.
     */
    var view: ForgotPasswordView? = view

    override fun start() {
    }

    override fun validateData(email: String) {

        view?.clearError()
        var valid = false
        if (email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email)
                .matches()
        ) {
            valid = true
        } else {
            view?.onEmptyField(true)
        }

        if (valid) {
            view?.showLoading(true)
            launchForgotPasswordAPI(email)
        }
    }

    override fun launchForgotPasswordAPI(email: String) {
        ForgotPassword(email).execute().subscribe(object : SingleObserver<ResponseBody> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onSuccess(t: ResponseBody) {
                view?.onForgotPasswordSucceed()
            }

            override fun onError(e: Throwable) {
                showError(e)
            }
        })
    }

    fun showError(e: Throwable) {
        view?.apply {
            when {
                // The message check runs before the type check, so a "No connection" error gets
                // the no-connection text even if it is an HttpException.
                e.message == "No connection" ->
                    this.showError(Reinbow.app().getString(R.string.error_no_connection))
                e is HttpException -> {
                    val errorMessage = ApiErrorParser.getErrorMessage(e.response())
                    // A parsed message of exactly "Unauthenticated." logs the user out instead of
                    // showing text.
                    if (errorMessage == "Unauthenticated.") this.logout()
                    else  this.showError(errorMessage)
                }
                else -> this.showError(Reinbow.app().getString(R.string.error_http))
            }
            // Runs after whichever branch matched, so loading is hidden on every error path.
            this.showLoading(false)
        }

    }
}
