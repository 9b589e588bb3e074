/*
 * Callbacks for the profile information screen: flagging invalid fields, reporting update results
 * and showing the stored user.
 */
package fr.quatano.reinbow.ui.profile.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import java.text.ParseException

interface ProfileInformationsView : BaseView {
    /**
     * Every flag defaults to false, so a caller names only the fields in error, for example isMail
     * = true.
     */
    fun onEmptyFields(
        isLastName: Boolean = false, isFirstName: Boolean = false,
        isMail: Boolean = false, isPassword: Boolean = false,
        isConfirm: Boolean = false, isInValidPassword: Boolean = false,
        isDifferentPassword: Boolean = false, isGender: Boolean = false,
        isHeight: Boolean = false, isDateOfBirth: Boolean = false
    )

    @Throws(ParseException::class)
    fun onUpdateUserSucceed()
    fun onUpdateUserFailed(errorMessage: String)
    fun clearError()
    @Throws(ParseException::class)
    fun showUserInformations()
}
