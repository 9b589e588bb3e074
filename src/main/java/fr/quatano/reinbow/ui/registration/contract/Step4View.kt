/*
 * View contract for the fourth step, adding nothing to BaseView.
 */
package fr.quatano.reinbow.ui.registration.contract

import fr.quatano.reinbow.base.ui.activity.BaseView

interface Step4View : BaseView
