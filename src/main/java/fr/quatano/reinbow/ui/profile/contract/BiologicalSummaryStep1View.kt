/*
 * Callbacks the first biological-summary step's presenter uses to report empty fields, pass
 * collected data onward and prefill weight information.
 */
package fr.quatano.reinbow.ui.profile.contract

import com.google.android.material.textfield.TextInputEditText
import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.entity.WeightInfos

interface BiologicalSummaryStep1View : BaseView {
    /**
     * Both flags default to false, so callers name only the fields that are empty.
     */
    fun onEmptyField(
        isActualWeight: Boolean = false,
        isDateOfDialysisStart: Boolean = false
    )

    fun requestNextStep(data: Map<String, Any>)
    fun applyUnit(editText: TextInputEditText)
    fun showWeightInfos(weightInfos: WeightInfos?)
    fun clearError()
}
