/*
 * Ties a LauncherView to BasePresenter without adding any operations.
 */
package fr.quatano.reinbow.ui.home.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class LauncherPresenter (view: LauncherView) : BasePresenter<LauncherView>(view)
