/*
 * Callbacks for the treatment container: advancing views, exiting, and reporting update results or
 * added data.
 */
package fr.quatano.reinbow.ui.profile.contract

import fr.quatano.reinbow.base.ui.activity.BaseView

interface ProfileTreatmentView : BaseView {
    fun requestNextView(data: Map<String, Any>, finishRegistration: Boolean = false)
    fun exitTreatment()
    fun onBackPressed()
    fun onUpdateUserSucceed()

    fun onUpdateUserFailed(errorMessage: String)
    fun onDataAdded()
}
