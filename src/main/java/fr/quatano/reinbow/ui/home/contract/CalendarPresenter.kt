package fr.quatano.reinbow.ui.home.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.model.remote.response.NutritionalDaysResponse

/**
 * MVP Presenter for Calendar App
 */
abstract class CalendarPresenter(view: CalendarView): BasePresenter<CalendarView>(view){
    // Methodes
    abstract fun getNutritionalDays(startDate: String, endDate: String)
    /**
     * Result comes back through CalendarView.onUserSucceed; nutritionalDaysResponseList below
     * stays null until assigned.
     */
    abstract fun getUser()


    // Non UI Logic Variable
    var nutritionalDaysResponseList: List<NutritionalDaysResponse>? = null
}
