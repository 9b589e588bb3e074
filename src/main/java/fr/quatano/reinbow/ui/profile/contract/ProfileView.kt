/*
 * Main profile screen callbacks: user details, a return to authentication keyed by an Int type,
 * and opening a fragment for a clicked row.
 */
package fr.quatano.reinbow.ui.profile.contract

import androidx.fragment.app.Fragment
import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.entity.User

interface ProfileView : BaseView {
    fun getUserDetails()
    fun showUserDetails(user: User)
    fun goToAuthenticationView(type: Int)
    fun onRowClicked(fragment: Fragment)
}
