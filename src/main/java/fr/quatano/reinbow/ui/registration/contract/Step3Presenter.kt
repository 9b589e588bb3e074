/*
 * Presenter base for the third step, which declares no methods of its own.
 */
package fr.quatano.reinbow.ui.registration.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class Step3Presenter(view: Step3View) : BasePresenter<Step3View>(view)
