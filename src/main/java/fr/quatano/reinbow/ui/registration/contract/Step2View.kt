/*
 * View for the second step, with one callback per password problem: a mismatch, empty fields, or a
 * non-conforming password.
 */
package fr.quatano.reinbow.ui.registration.contract

import fr.quatano.reinbow.base.ui.activity.BaseView

interface Step2View : BaseView {
    fun onDifferentPassword()
    fun onEmptyFields(isPassword: Boolean = false, isConfirm: Boolean = false)
    fun onNotConformPassword()
    fun clearError()
    fun nextStep(data: Map<String, Any?>)
}
