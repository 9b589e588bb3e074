/*
 * Sends the app's entry point to registration, login or the main screen, then closes itself. The
 * presenter is built with this activity as its LauncherView. checkIfConnectedAndFinish makes the
 * choice from a first-start flag in private preferences and from the stored access token. The two
 * refresh-token callbacks open the main screen or the login screen.
 */
package fr.quatano.reinbow.ui.home.activity

import android.content.Context
import android.content.Intent

import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.ui.activity.BaseActivity
import fr.quatano.reinbow.data.manager.TokenAuthenticatorManager
import fr.quatano.reinbow.ui.home.contract.LauncherPresenter
import fr.quatano.reinbow.ui.home.contract.LauncherView
import fr.quatano.reinbow.ui.home.presenter.LauncherPresenterImpl
import fr.quatano.reinbow.ui.login.activity.LoginActivity
import fr.quatano.reinbow.ui.registration.activity.RegistrationActivity

class LauncherActivity : BaseActivity<LauncherPresenter>(), LauncherView {
    override fun initUi() {
    }

    override fun initPresenter(): LauncherPresenter = LauncherPresenterImpl(this)
    
    companion object {
        const val FILE_FIRST_START = "file_first_start"
        const val KEY_FIRST_START = "key_first_start"
    }
    
    override fun checkIfConnectedAndFinish() {
        
        // check first start
        if (getSharedPreferences(
                        FILE_FIRST_START, Context.MODE_PRIVATE
                    ).getBoolean(KEY_FIRST_START, true)
        ) {
            startActivity(Intent(this, RegistrationActivity::class.java))
        } else {
            // A null or blank token falls through to run and opens login. Any other token goes
            // straight to MainActivity through the success callback, and no request is made here.
            TokenAuthenticatorManager.instance(Reinbow.app()).accessToken?.takeIf { it.isNotBlank() }?.let {
                // navigate to MainActivity.
                onRefreshtokenApiSuccess()
            } ?: run {
                // navigate to LoginActivity.
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }
        // Runs on every branch, so the launcher is not left on the back stack.
        finish()
    }
    
    /**
     * Unlike checkIfConnectedAndFinish, neither callback finishes this activity.
     */
    override fun onRefreshtokenApiFailed() {
        startActivity(Intent(this, LoginActivity::class.java))
    }
    
    override fun onRefreshtokenApiSuccess() {
        startActivity(Intent(this, MainActivity::class.java))
    }
    
}
