/*
 * Parent presenter for the biological-summary flow, holding state shared across its steps.
 */
package fr.quatano.reinbow.ui.profile.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.model.remote.body.RegisterBody

abstract class ProfileBiologicalSummaryPresenter(view: ProfileBiologicalSummaryView) :
    BasePresenter<ProfileBiologicalSummaryView>(view) {

    /**
     * Created empty with each presenter; being a val, the map reference is fixed but its contents
     * may change.
     */
    val modifiedUserData: HashMap<String, Any> = hashMapOf()
    var registrationBody: RegisterBody = RegisterBody()

    abstract fun getUser()
    abstract fun updateUser()
    abstract fun isIRC(): Boolean
    /**
     * finishRegistration defaults to false, so a call with only a map passes false.
     */
    abstract fun add(map: Map<String, Any>, finishRegistration: Boolean = false)
}
