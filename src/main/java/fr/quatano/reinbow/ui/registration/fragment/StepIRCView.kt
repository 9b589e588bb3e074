/*
 * View contract for the IRC step, adding nothing to BaseView.
 */
package fr.quatano.reinbow.ui.registration.fragment

import fr.quatano.reinbow.base.ui.activity.BaseView

interface StepIRCView : BaseView {

}
