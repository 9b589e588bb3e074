/*
 * Runs user registration as a ten-page wizard in a view pager whose pages come from the nested
 * adapter, with a horizontal dot indicator kept in step with the current page. Each page hands its
 * collected fields to requestNextView, which passes them to the presenter; the presenter answers
 * through onDataAdded, onRegistrationSucceed or showError. Every page change logs a screen event
 * and records the page left behind on a stack. The back button pops that stack to step backwards
 * through the pages. On success a modal dialog sends the user to the login screen on a fresh task.
 */
package fr.quatano.reinbow.ui.registration.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import es.dmoral.toasty.Toasty
import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.activity.BaseActivity
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.ui.login.activity.LoginActivity
import fr.quatano.reinbow.ui.registration.adapter.PagerIndicatorAdapter
import fr.quatano.reinbow.ui.registration.contract.RegistrationPresenter
import fr.quatano.reinbow.ui.registration.contract.RegistrationView
import fr.quatano.reinbow.ui.registration.fragment.Step1Fragment
import fr.quatano.reinbow.ui.registration.fragment.Step2Fragment
import fr.quatano.reinbow.ui.registration.fragment.Step3Fragment
import fr.quatano.reinbow.ui.registration.fragment.Step4Fragment
import fr.quatano.reinbow.ui.registration.fragment.Step5Fragment
import fr.quatano.reinbow.ui.registration.fragment.Step6Fragment
import fr.quatano.reinbow.ui.registration.fragment.Step7Fragment
import fr.quatano.reinbow.ui.registration.fragment.Step8Fragment
import fr.quatano.reinbow.ui.registration.fragment.Step9Fragment
import fr.quatano.reinbow.ui.registration.fragment.StepIRCFragment
import fr.quatano.reinbow.ui.registration.presenter.RegistrationPresenterImpl
import fr.quatano.reinbow.ui.view.NonSwipeViewPager
import kotlinx.android.synthetic.main.activity_registration.*
import java.util.Stack

/**
 * An activity that allows a user to register.
 * This activity uses a view pager to show step by step instructions to the user.
 */
class RegistrationActivity : BaseActivity<RegistrationPresenter>(), RegistrationView {

    private lateinit var pagerAdapter: RegistrationPagerAdapter
    /**
     * Sized from the pager adapter's count, so the indicator always shows one entry per page.
     */
    private lateinit var pagerIndicatorAdapter: PagerIndicatorAdapter

    /**
     * Previous page indices, most recent on top, with no duplicates, so back navigation returns to
     * each page at most once.
     */
    private val pageHistory: Stack<Int> = Stack()
    /**
     * Cleared only while onBackPressed changes the page, so that the change is not pushed back
     * onto the history it came from.
     */
    private var saveToHistory = true

    override fun initPresenter(): RegistrationPresenter = RegistrationPresenterImpl(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        // Logged here because the listener added in initUi only sees later page changes, not the
        // first page shown.
        onAnalyticsForScreenTracking(this, "Inscription : étape 1")
    }

    /**
     * Must run before any page change, because the listener and both adapters it sets up are used
     * by every later navigation method.
     */
    override fun initUi() {
        pagerAdapter = RegistrationPagerAdapter(supportFragmentManager)
        pagerIndicatorAdapter = PagerIndicatorAdapter(pagerAdapter.count)

        registrationViewPager.adapter = pagerAdapter
        pagerIndicatorRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        pagerIndicatorRecyclerView.adapter = pagerIndicatorAdapter
        registrationViewPager?.addOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    // Positions 0 to 8 each log a numbered screen event; position 9 matches no
                    // branch and logs nothing.
                    override fun onPageSelected(position: Int) {
                        when (position) {
                            0 -> onAnalyticsForScreenTracking(
                                    this@RegistrationActivity, "Inscription : étape 1")
                            1 -> onAnalyticsForScreenTracking(
                                    this@RegistrationActivity, "Inscription : étape 2")
                            2 -> onAnalyticsForScreenTracking(
                                    this@RegistrationActivity, "Inscription : étape 3")
                            3 -> onAnalyticsForScreenTracking(
                                    this@RegistrationActivity, "Inscription : étape 4")
                            4 -> onAnalyticsForScreenTracking(
                                    this@RegistrationActivity, "Inscription : étape 5")
                            5 -> onAnalyticsForScreenTracking(
                                    this@RegistrationActivity, "Inscription : étape 6")
                            6 -> onAnalyticsForScreenTracking(
                                    this@RegistrationActivity, "Inscription : étape 7")
                            7 -> onAnalyticsForScreenTracking(
                                    this@RegistrationActivity, "Inscription : étape 8")
                            8 -> onAnalyticsForScreenTracking(
                                    this@RegistrationActivity, "Inscription : étape 9")
                        }
                        // Records the page just before the selected one, not the one actually
                        // left. For example, selecting page 4 pushes 3. Page 0 has no predecessor,
                        // so nothing is recorded.
                        if (position != 0)
                            updatePagerPosition(position - 1)
                        pagerIndicatorAdapter.onPageSelected(position)
                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }
                }
        )
    }

    /**
     * Data is not stored here; the presenter is given the page's fields and the finishRegistration
     * flag, and it decides the next step.
     */
    override fun requestNextView(data: Map<String, Any?>, finishRegistration: Boolean) {
        presenter.add(data, finishRegistration)
    }

    /**
     * Moves exactly one page forward, then refreshes the indicator from the pager's new current
     * item.
     */
    override fun onDataAdded() {
        registrationViewPager.currentItem = registrationViewPager.currentItem + 1
        pagerIndicatorAdapter.onPageSelected(registrationViewPager.currentItem)
    }

    /**
     * Hides the progress bar shown by requestRegisterUser before the confirmation dialog appears.
     */
    override fun onRegistrationSucceed() {
        showLoading(false)
        Toasty.success(this, getString(R.string.registration_success)).show()
        goToLoginView()
    }

    override fun requestRegisterUser() {
        showLoading(true)
        presenter.register()
    }

    /**
     * The dialog cannot be dismissed, so OK is the only way forward.
     */
    override fun goToLoginView() {
        AlertDialog.Builder(this)
                .setTitle(R.string.registration_dialog_title)
                .setMessage(R.string.registration_dialog_text)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, DialogInterface.OnClickListener { _, _ ->
                    val intent = Intent(this, LoginActivity::class.java)
                    // Together, NEW_TASK and CLEAR_TASK make login the root of a new task and drop
                    // the registration screens from the back stack. finish() then ends this
                    // activity as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    finish()
                })
                .show()
    }

    /**
     * Shows or hides the progress bar depending on [isLoading].
     */
    override fun showLoading(isLoading: Boolean) {
        if (isLoading) registrationProgressBar.visibility = View.VISIBLE
        else registrationProgressBar.visibility = View.GONE
    }

    /**
     * Hides the progress bar first, so a failed register call does not leave the spinner visible.
     */
    override fun showError(errorMessage: String) {
        showLoading(false)
        super<BaseActivity>.showError(errorMessage)
    }

    /**
     * An index already present is moved to the top instead of being added again. For example, with
     * [0, 1, 2], recording 1 gives [0, 2, 1].
     */
    private fun updatePagerPosition(position: Int) {
        if(saveToHistory) {
            if(pageHistory.contains(position)) {
                pageHistory.removeAt(pageHistory.indexOf(position))
                pageHistory.push(position)
            }
            else pageHistory.push(position)
        }
    }

    /**
     * While the history has entries, back pops one and shows that page. With an empty history, the
     * default behaviour leaves the activity.
     */
    override fun onBackPressed() {
        if(pageHistory.empty().not()) {
            // Setting currentItem fires onPageSelected while the flag is false, so the page being
            // returned to is not recorded again.
            saveToHistory = false
            registrationViewPager.currentItem = pageHistory.pop()
            saveToHistory = true
        }
        else super.onBackPressed()
    }

    /**
     * The view pager's adapter.
     */
    class RegistrationPagerAdapter (fragmentManager: FragmentManager)
        : FragmentPagerAdapter(fragmentManager) {

        /**
         * A new fragment is created only when the fragment manager has none for this position. Any
         * index outside 0 to 9 throws.
         */
        override fun getItem(position: Int): Fragment {

            return when (position) {
                0 -> Step1Fragment.newInstance()
                1 -> Step2Fragment.newInstance()
                // The fragment at position 2 is StepIRCFragment, so Step3Fragment through
                // Step9Fragment sit one position after their number.
                2 -> StepIRCFragment.newInstance()
                3 -> Step3Fragment.newInstance()
                4 -> Step4Fragment.newInstance()
                5 -> Step5Fragment.newInstance()
                6 -> Step6Fragment.newInstance()
                7 -> Step7Fragment.newInstance()
                8 -> Step8Fragment.newInstance()
                9 -> Step9Fragment.newInstance()
                else -> throw IllegalArgumentException("No fragment for position $position")
            }
        }

        /**
         * Must match the number of branches in getItem, and it also fixes the size of the
         * indicator.
         */
        override fun getCount() = 10

    }

}
