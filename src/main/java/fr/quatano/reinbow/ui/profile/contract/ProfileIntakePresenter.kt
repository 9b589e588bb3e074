/*
 * Abstract presenter for the intake screen: loads the user and a nutritional day for a string
 * date.
 */
package fr.quatano.reinbow.ui.profile.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class ProfileIntakePresenter(view: ProfileIntakeView) :
    BasePresenter<ProfileIntakeView>(view) {

    abstract fun getUser()
    abstract fun getNutritionalDay(inputDate: String)
}
