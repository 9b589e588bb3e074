/*
 * Callbacks for the second biological-summary step: error display and clearing, forwarding
 * collected data as a map, and showing liquid information.
 */
package fr.quatano.reinbow.ui.profile.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.entity.LiquidInfos

interface BiologicalSummaryStep2View : BaseView {
    fun onEmptyField()
    fun requestNextStep(data: Map<String, Any>)
    fun clearError()
    fun showLiquidInfos(liquidInfos: LiquidInfos?)

}
