/*
 * View for the first step. onEmptyField flags each blank input separately, and every flag defaults
 * to false.
 */
package fr.quatano.reinbow.ui.registration.contract

import fr.quatano.reinbow.base.ui.activity.BaseView

interface Step1View : BaseView {
    fun onEmptyField(isLastName: Boolean = false, isFirstName: Boolean = false, isMail: Boolean = false)
    fun requestNextStep(data: Map<String, Any?>)
    fun clearError()
}
