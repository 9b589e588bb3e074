/*
 * Callbacks for the biological-summary container: moving to the next view, leaving the flow, and
 * reporting user update success or failure.
 */
package fr.quatano.reinbow.ui.profile.contract

import fr.quatano.reinbow.base.ui.activity.BaseView

interface ProfileBiologicalSummaryView : BaseView {
    fun requestNextView(data: Map<String, Any>, finishRegistration: Boolean = false)
    fun exitBiologicalSummary()
    fun onBackPressed()
    fun onUpdateUserSucceed()
    fun onUpdateUserFailed(errorMessage: String)
    fun onDataAdded()
}
