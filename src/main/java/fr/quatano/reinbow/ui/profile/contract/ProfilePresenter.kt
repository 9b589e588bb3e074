/*
 * Abstract presenter for the main profile screen, with account actions and a nullable user kept on
 * the presenter.
 */
package fr.quatano.reinbow.ui.profile.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.model.entity.User

abstract class ProfilePresenter(view: ProfileView) : BasePresenter<ProfileView>(view) {

    var user: User? = null

    abstract fun getUser()
    abstract fun logout()
    abstract fun deleteAccount()
    abstract fun showError(e: Throwable)
}
