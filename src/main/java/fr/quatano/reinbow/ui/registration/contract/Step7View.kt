/*
 * View for the seventh step. onEmptyField takes no flags, matching the single input its presenter
 * validates.
 */
package fr.quatano.reinbow.ui.registration.contract

import fr.quatano.reinbow.base.ui.activity.BaseView

interface Step7View : BaseView {
    fun onEmptyField()
    fun requestNextStep(data: Map<String, Any?>)
    fun clearError()
}
