/*
 * View contract that receives the user's IRC data, which may be null.
 */
package fr.quatano.reinbow.ui.profile.fragment

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.entity.IrcInfo

interface StepIRCView: BaseView {
    fun showIRCInfos(ircInfo: IrcInfo?)
}
