/*
 * View for the fifth step: onEmptyField flags a blank birth date or height, each false by default.
 */
package fr.quatano.reinbow.ui.registration.contract

import fr.quatano.reinbow.base.ui.activity.BaseView

interface Step5View : BaseView {
    fun onEmptyField(isDateOfBirth: Boolean = false, isHeight: Boolean = false)
    fun requestNextStep(data: Map<String, Any?>)
    fun clearError()
}
