/*
 * Ties a CalendarActivityView to BasePresenter and adds no operations of its own.
 */
package fr.quatano.reinbow.ui.home.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class CalendarActivityPresenter(view: CalendarActivityView) : BasePresenter<CalendarActivityView>(view)
