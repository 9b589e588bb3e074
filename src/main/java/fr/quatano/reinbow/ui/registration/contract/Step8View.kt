/*
 * View for the eighth step, whose only callback passes its data on.
 */
package fr.quatano.reinbow.ui.registration.contract

import fr.quatano.reinbow.base.ui.activity.BaseView

interface Step8View : BaseView {
    fun requestNextStep(data: Map<String, Any?>)
}
