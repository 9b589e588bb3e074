/*
 * Presenter base for the fourth step, which declares no methods of its own.
 */
package fr.quatano.reinbow.ui.registration.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class Step4Presenter(view: Step4View) : BasePresenter<Step4View>(view)
