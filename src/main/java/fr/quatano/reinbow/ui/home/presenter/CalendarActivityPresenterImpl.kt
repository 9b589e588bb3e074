/*
 * Presenter for the calendar activity; start does nothing, and a null view throws at construction.
 */
package fr.quatano.reinbow.ui.home.presenter

import fr.quatano.reinbow.ui.home.contract.CalendarActivityPresenter
import fr.quatano.reinbow.ui.home.contract.CalendarActivityView

class CalendarActivityPresenterImpl(private var view: CalendarActivityView?) : CalendarActivityPresenter(view!!) {
    override fun start() {

    }

}
