/*
 * Gives each screen a presenter and a common logout. The presenter is created lazily through
 * initPresenter the first time it is read. It is started in onResume and stopped in onPause, and
 * initUi runs once creation is done. Logout runs the Logout use case and, on either outcome, wipes
 * the stored token preferences, clears the Batch user identifier and restarts at LoginActivity.
 */
package fr.quatano.reinbow.base.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.batch.android.Batch
import es.dmoral.toasty.Toasty
import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.usecase.Logout
import fr.quatano.reinbow.ui.login.activity.LoginActivity
import io.reactivex.functions.Consumer

abstract class BaseActivity<P : BasePresenter<*>> : AppCompatActivity(), BaseView {

    /**
     * Deferring initPresenter until first use avoids calling an abstract method during
     * construction; SYNCHRONIZED makes concurrent first reads share one instance.
     */
    private val presenterLazy: Lazy<P> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { initPresenter() }

    val presenter: P
        get() = presenterLazy.value

    interface BaseNavigatorListener {
        fun goToDefaultView()
    }

    /**
     * onPostCreate follows onStart, so views a subclass built in onCreate already exist when
     * initUi runs.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        initUi()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        presenter.start()
    }

    /**
     * stop comes before super.onPause, mirroring start after super.onResume, so the presenter runs
     * only while the activity is resumed.
     */
    override fun onPause() {
        presenter.stop()
        super.onPause()
    }

    override fun showError(errorMessage: String) {
        Toasty.error(this, errorMessage).show()
    }


    /**
     * Logout a user; the local session is cleared whether the call succeeds or fails
     */
    override fun logout() {
        Logout().execute()
            .subscribe(Consumer {
                getSharedPreferences("preference_file_token", Context.MODE_PRIVATE).edit().clear().apply()
                // A null identifier detaches this device from the signed-out user in Batch.
                Batch.User.editor()
                        .setIdentifier(null)
                        .save()

                val intent = Intent(this@BaseActivity, LoginActivity::class.java)
                // NEW_TASK plus CLEAR_TASK finishes every activity in the task, so Back cannot
                // return to logged-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }, Consumer {
                getSharedPreferences("preference_file_token", Context.MODE_PRIVATE).edit().clear().apply()
                Batch.User.editor()
                        .setIdentifier(null)
                        .save()

                val intent = Intent(this@BaseActivity, LoginActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            })
    }


    abstract fun initUi()
    abstract fun initPresenter(): P
}
