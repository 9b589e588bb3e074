/*
 * Declares callbacks for a token refresh outcome, plus a connectivity check before finishing.
 */
package fr.quatano.reinbow.ui.home.contract

import fr.quatano.reinbow.base.ui.activity.BaseView

interface LauncherView : BaseView {
    fun onRefreshtokenApiSuccess ()
    fun onRefreshtokenApiFailed ()
    fun checkIfConnectedAndFinish ()
}
