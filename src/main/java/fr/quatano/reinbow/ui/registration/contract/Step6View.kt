/*
 * View for the sixth step. applyUnit receives an EditText directly, and onEmptyField flags a blank
 * weight or dialysis start date separately.
 */
package fr.quatano.reinbow.ui.registration.contract

import android.widget.EditText
import fr.quatano.reinbow.base.ui.activity.BaseView

interface Step6View : BaseView {
    fun applyUnit(editText: EditText)
    fun onEmptyField(isActualWeight: Boolean = false, isDateOfDialysisStart: Boolean = false)
    fun requestNextStep(data: Map<String, Any?>)
    fun clearError()
}
