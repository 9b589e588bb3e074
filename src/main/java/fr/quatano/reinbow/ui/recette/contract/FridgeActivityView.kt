/*
 * View contract exposing a possibly null current Fragment and a callback that receives a request
 * code and an optional Intent.
 */
package fr.quatano.reinbow.ui.recette.contract

import android.content.Intent
import androidx.fragment.app.Fragment
import fr.quatano.reinbow.base.ui.activity.BaseView

interface FridgeActivityView : BaseView {
    val currentFragment: Fragment?
    fun onAlimentAddedSuccess(requestCode : Int, data: Intent?)
}
