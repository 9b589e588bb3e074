/*
 * Callbacks for the intake screen: a successful nutritional-day response, loading indicator
 * toggles, and the loaded user.
 */
package fr.quatano.reinbow.ui.profile.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.entity.User
import fr.quatano.reinbow.data.model.remote.response.NutritionalDayResponse

interface ProfileIntakeView : BaseView {

    fun onGetNutritionalDayAPISucceed(nutritionalDayResponse: NutritionalDayResponse)
    fun showLoading()
    fun hideLoading()

    fun onGetUser(user: User)
}
