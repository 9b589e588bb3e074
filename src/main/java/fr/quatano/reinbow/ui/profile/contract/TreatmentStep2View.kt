/*
 * Declares the callbacks a treatment step screen takes from its presenter: show diabetes data,
 * flag empty fields, clear errors and pass collected values on.
 */
package fr.quatano.reinbow.ui.profile.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.entity.DiabetesInfo

interface TreatmentStep2View : BaseView{
    fun showDiabeticInfo(isDiabetic : Boolean?, diabetesInfo: DiabetesInfo?)
    fun onEmptyField(isDiabeticType: Boolean = false, isLastMeasureDate: Boolean = false)
    fun clearError()
    fun requestNextStep(data: Map<String, Any>)
}
