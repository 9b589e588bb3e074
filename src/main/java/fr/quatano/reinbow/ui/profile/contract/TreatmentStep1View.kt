/*
 * Callbacks for the first treatment step: forwarding answers as a map and showing chelator
 * information, which may be null.
 */
package fr.quatano.reinbow.ui.profile.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.entity.ChelatorInfo

interface TreatmentStep1View : BaseView {
    fun requestNextStep(data: Map<String, Any>)
    fun showChelatorInfos(chelatorInfo: ChelatorInfo?)
}
