/*
 * Presenter for the calendar meal search activity; start does nothing, and a null view throws at
 * construction through the non-null assertion.
 */
package fr.quatano.reinbow.ui.home.presenter

import fr.quatano.reinbow.ui.home.contract.CalendarMealSearchActivityPresenter
import fr.quatano.reinbow.ui.home.contract.CalendarMealSearchActivityView

class CalendarMealSearchActivityPresenterImpl(view: CalendarMealSearchActivityView?) :
    CalendarMealSearchActivityPresenter(view!!) {

    override fun start() {

    }

}
