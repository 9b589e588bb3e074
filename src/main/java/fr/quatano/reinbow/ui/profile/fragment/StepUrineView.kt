/*
 * View contract taking IRC data and a daily urine value, both nullable.
 */
package fr.quatano.reinbow.ui.profile.fragment

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.entity.IrcInfo

interface StepUrineView: BaseView {
    fun showIRCInfos(ircInfo: IrcInfo?, urine: Double?)
}
