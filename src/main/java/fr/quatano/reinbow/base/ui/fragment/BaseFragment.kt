package fr.quatano.reinbow.base.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.batch.android.Batch
import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.base.ui.activity.showToast
import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.usecase.Logout
import fr.quatano.reinbow.ui.login.activity.LoginActivity
import kotlin.LazyThreadSafetyMode

/**
 * Every subclass has its presenter started in onResume and stopped in onPause, and turns on its
 * options menu in onCreateView.
 */
abstract class BaseFragment<P : BasePresenter<out BaseView>> : Fragment(), BaseView {

    /**
     * Whether the fragment is present in the UI; kept across saved instance states
     */
    var isPresentInUi = false

    /**
     * Lazy initialisation with SYNCHRONIZED mode
     */
    val presenter: P by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { initPresenter() }

    /**
     * Implementation of init presenter
     */
    abstract fun initPresenter(): P

    /**
     * Enables the options menu for the fragment
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Turned on for every subclass, so each one gets its options menu callbacks.
        setHasOptionsMenu(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * initialisation of the UI
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
    }

    /**
     * abstract function to be overriden to initialise the ui
     */
    abstract fun initUi()

    override fun showLoading(isLoading: Boolean) {
        super.showLoading(isLoading)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. The first access here builds the presenter if no earlier call has.
        presenter.start()
    }

    override fun onPause() {
        // Stopped before super.onPause, so the presenter stops while the fragment is still
        // resumed.
        presenter.stop()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_IS_PRESENT_IN_UI, isPresentInUi)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // With no saved bundle (first creation) the flag keeps any value set before this point.
        isPresentInUi = savedInstanceState?.getBoolean(KEY_IS_PRESENT_IN_UI, isPresentInUi) ?: isPresentInUi
    }


    /**
     * Throws if the host activity is not an AppCompatActivity.
     */
    override fun showError(errorMessage: String) {
        (activity as AppCompatActivity).showToast(errorMessage)
    }

    /**
     * Disconnect the user
     */
    override fun logout() {
        // With no context (fragment detached), the logout request is never made.
        context?.run { Logout().execute().subscribe(
                {
                    // SUCCESS
                    val prefs = getSharedPreferences("preference_file_token", Activity.MODE_PRIVATE)
                    prefs.edit().clear().apply()

                    // RECONFIG BATCH
                    Batch.User.editor().setIdentifier(null).save()

                    // Intent to LoginActivity
                    val intent = Intent(this, LoginActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK leaves LoginActivity as the only activity,
                    // so Back cannot return to signed-in screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                },
                {
                    // TODO : change this logic ?
                    val prefs = getSharedPreferences("preference_file_token", Activity.MODE_PRIVATE)
                    // The failure path repeats the success cleanup, so the local session ends even
                    // when the server call fails.
                    prefs.edit().clear().apply()
                    // RECONFIG BATCH
                    Batch.User.editor().setIdentifier(null).save()
                    // Intent to LoginActivity
                    val intent = Intent(this, LoginActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                }
        )
        }
    }

    companion object {
        const val KEY_IS_PRESENT_IN_UI = "key_is_present_in_ui"
        const val UN_AUTHENTICATED = "Unauthenticated."

    }
}
