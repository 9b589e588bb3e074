/*
 * Abstract presenter for the profile information screen, validating identity and body inputs and
 * updating the user from them.
 */
package fr.quatano.reinbow.ui.profile.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.model.remote.body.RegisterBody

abstract class ProfileInformationsPresenter(view: ProfileInformationsView) :
    BasePresenter<ProfileInformationsView>(view) {

    @JvmField var registerBody: RegisterBody = RegisterBody()
    fun getRegisterBody(): RegisterBody = registerBody

    abstract fun getUser()

    abstract fun validateData(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        confirmPassword: String,
        gender: Int,
        height: String,
        dateOfBirth: String
    )

    abstract fun detachView()

    /**
     * Unlike validateData, this takes no confirmPassword argument.
     */
    abstract fun updateUser(
        firstName: String,
        lastName: String,
        email: String,
        password: String,
        gender: Int,
        height: String,
        dateOfBirth: String
    )
}
