/*
 * Abstract presenter type that ties the IRC step to its view contract.
 */
package fr.quatano.reinbow.ui.registration.fragment

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class StepIRCPresenter(view: StepIRCView) : BasePresenter<StepIRCView>(view)
