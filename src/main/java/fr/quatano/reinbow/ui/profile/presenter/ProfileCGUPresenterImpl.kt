/*
 * Presenter with no startup work whose detachView first runs the base class's stop and then clears
 * its view reference.
 */
package fr.quatano.reinbow.ui.profile.presenter

import fr.quatano.reinbow.ui.profile.contract.ProfileCGUPresenter
import fr.quatano.reinbow.ui.profile.contract.ProfileCGUView

class ProfileCGUPresenterImpl(var mvpView: ProfileCGUView?) : ProfileCGUPresenter(mvpView!!) {

    override fun start() {
        // nothing to do
    }

    override fun detachView() {
        stop()
        mvpView = null
    }

}
