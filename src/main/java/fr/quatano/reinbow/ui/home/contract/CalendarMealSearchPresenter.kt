/*
 * Requires meal search presenters to fetch meals for a text query, one page at a time.
 */
package fr.quatano.reinbow.ui.home.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class CalendarMealSearchPresenter(view: CalendarMealSearchView) : BasePresenter<CalendarMealSearchView>(view) {
       abstract fun getMealsBySearch(query: String, currentPage: Int)
}
