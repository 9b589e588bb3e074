/*
 * Checks the first registration step's name and email fields, then asks the server through
 * CheckEmail whether the email can be used. validateData() clears earlier errors, flags each
 * invalid field on the view, and calls checkEmail() only when all three pass. On success, the
 * values go to the view as a map whose keys match those register() in RegistrationPresenterImpl
 * reads. On failure, showError() turns the error into a message or a logout.
 */
package fr.quatano.reinbow.ui.registration.presenter

import android.util.Patterns
import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.data.network.ApiErrorParser
import fr.quatano.reinbow.data.usecase.CheckEmail
import fr.quatano.reinbow.ui.registration.contract.Step1Presenter
import fr.quatano.reinbow.ui.registration.contract.Step1View
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import java.net.HttpURLConnection
import okhttp3.ResponseBody
import retrofit2.HttpException

class Step1PresenterImpl(view: Step1View?) : Step1Presenter(view!!) {

    var view: Step1View? = view

    /**
     * Data are sent to the next step if they have been checked.
     * If a field is missing or the email is invalid, the view notifies the user
     */
    override fun validateData(lastName: String, firstName: String, mail: String) {
        view?.clearError()
        // All three checks run even after one fails, so every invalid field is flagged at once.
        var isValid = true
        if (lastName.isEmpty()) {
            view?.onEmptyField(isLastName = true)
            isValid = false
        }
        if (firstName.isEmpty()) {
            view?.onEmptyField(isFirstName = true)
            isValid = false
        }
        // An empty address and one that does not match Patterns.EMAIL_ADDRESS are both reported as
        // onEmptyField(isMail = true).
        if (mail.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
            view?.onEmptyField(isMail = true)
            isValid = false
        }
        if (isValid) {
            checkEmail(lastName, firstName, mail)
        }
    }

    /**
     * Verify if the email is not already in use.
     * If it is not in use, we call next step,
     * @param email to check
     */
    override fun checkEmail(lastName: String, firstName: String, email: String) {
        // The loading indicator is turned off again in onSuccess and at the end of showError.
        view?.showLoading(true)

        CheckEmail(email)
                .execute()
                .subscribe(object : SingleObserver<ResponseBody> {

                    // Any successful response counts as an available email, and the body content
                    // is not read.
                    override fun onSuccess(t: ResponseBody) {
                        view?.showLoading(false)
                        view?.requestNextStep(
                                mapOf(
                                        "key_first_name" to firstName,
                                        "key_last_name" to lastName,
                                        "key_email" to email
                                )
                        )
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        showError(e)
                    }
                })
    }

    override fun start() {
    }

    fun showError(e: Throwable){
        view?.let {
            when {
                e.message == "No connection" -> {
                    view?.showError(Reinbow.app().getString(R.string.error_no_connection))
                }
                e is HttpException -> {
                    when (e.code()) {

                        // A 404 is shown with the email-not-available string. Other HTTP codes
                        // show the server's parsed message, or log out on exactly
                        // "Unauthenticated.".
                        HttpURLConnection.HTTP_NOT_FOUND -> view?.showError(Reinbow.app().getString(R.string.error_email_not_available))

                        else -> {
                            val errorMessage = ApiErrorParser.getErrorMessage(e.response())
                            when {
                                errorMessage == "Unauthenticated." -> it.logout()
                                else -> it.showError(errorMessage)
                            }
                        }
                    }
                }
                else -> {
                    view?.showError(Reinbow.app().getString(R.string.error_http))
                }
            }
            // Runs after every branch, but only when the view is non-null.
            view?.showLoading(false)
        }
    }
}
