/*
 * Declares the callbacks a calendar presenter uses to deliver the loaded user and a list of
 * nutritional days to its view.
 */
package fr.quatano.reinbow.ui.home.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.entity.User
import fr.quatano.reinbow.data.model.remote.response.NutritionalDaysResponse
import java.text.ParseException

/**
 * MVP View for Calendar App
 */
interface CalendarView : BaseView {
    fun onUserSucceed(user: User)

    /**
     * Implementations may throw ParseException while handling the days.
     */
    @Throws(ParseException::class)
    fun onGetNutritionalDaysSucceed(nutritionalDaysResponseList: List<NutritionalDaysResponse>)
}
