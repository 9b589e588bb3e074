/*
 * Declares the callback that hands a page of meal search results to the view, with the total page
 * count.
 */
package fr.quatano.reinbow.ui.home.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.remote.response.SearchMealResponse

interface CalendarMealSearchView : BaseView {
    fun addMealsListToCurrent(mealsList: List<SearchMealResponse>, totalPageAvailable: Int)
}
