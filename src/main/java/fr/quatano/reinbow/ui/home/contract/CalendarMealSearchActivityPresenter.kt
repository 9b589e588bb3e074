/*
 * Ties a CalendarMealSearchActivityView to BasePresenter and adds no operations of its own.
 */
package fr.quatano.reinbow.ui.home.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class CalendarMealSearchActivityPresenter(view: CalendarMealSearchActivityView) : BasePresenter<CalendarMealSearchActivityView>(view)
