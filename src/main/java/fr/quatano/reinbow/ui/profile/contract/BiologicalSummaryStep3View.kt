/*
 * Callbacks for the third biological-summary step; unlike step one, applyUnit here takes a plain
 * EditText and an Int unit argument.
 */
package fr.quatano.reinbow.ui.profile.contract

import android.widget.EditText
import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.entity.CheckUp

interface BiologicalSummaryStep3View : BaseView {
    fun requestNextStep(data: Map<String, Any>)
    fun showCheckUpInfos(checkUp: CheckUp?)
    fun applyUnit(editText: EditText, unit: Int)

}
