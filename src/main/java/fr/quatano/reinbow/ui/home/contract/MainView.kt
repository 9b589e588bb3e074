/*
 * Declares how the main screen maps a menu item to a fragment, receives an added aliment's result,
 * and exposes its current fragment, if any.
 */
package fr.quatano.reinbow.ui.home.contract

import android.content.Intent
import android.view.MenuItem
import androidx.fragment.app.Fragment
import fr.quatano.reinbow.base.ui.activity.BaseView

/**
 * MVP View for MainActivity
 */
interface MainView : BaseView {
    fun getFragmentForItemId(item: MenuItem) : Fragment
    fun onAlimentAddedSuccess(requestCode: Int, data: Intent?)
    fun getCurrentFragment() : Fragment?
}
