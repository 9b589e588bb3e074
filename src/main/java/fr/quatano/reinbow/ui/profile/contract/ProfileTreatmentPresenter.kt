/*
 * Parent presenter for the treatment flow, mirroring the biological-summary presenter without
 * isIRC.
 */
package fr.quatano.reinbow.ui.profile.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.model.remote.body.RegisterBody

abstract class ProfileTreatmentPresenter(view: ProfileTreatmentView) :
    BasePresenter<ProfileTreatmentView>(view) {

    /**
     * Created empty with each presenter; the reference is fixed, the contents mutable.
     */
    val modifiedUserData: HashMap<String, Any> = hashMapOf()
    var registrationBody: RegisterBody = RegisterBody()

    abstract fun getUser()
    abstract fun updateUser()
    abstract fun add(map: Map<String, Any>, finishRegistration: Boolean = false)
}
