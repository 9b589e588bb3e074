/*
 * Abstract presenter for the CGU profile screen; subclasses must implement detachView.
 */
package fr.quatano.reinbow.ui.profile.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class ProfileCGUPresenter(view: ProfileCGUView) :
    BasePresenter<ProfileCGUView>(view) {
    abstract fun detachView()
}
