/*
 * Runs a two-page treatment pager with dot indicators, a toolbar and a progress bar, handing user
 * loading and data submission to its presenter. requestNextView forwards step data to the
 * presenter, and onDataAdded then moves the pager one page forward. Each page change sends a
 * screen-tracking event, updates the dots and may push a page index onto pageHistory.
 * onBackPressed uses that history to return to earlier pages before passing back to the activity.
 * A successful update shows a toast and pops the activity's back stack.
 */
package fr.quatano.reinbow.ui.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import es.dmoral.toasty.Toasty

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.hideKeyboard
import fr.quatano.reinbow.base.ui.fragment.initToolBar
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.ui.profile.contract.ProfileTreatmentPresenter
import fr.quatano.reinbow.ui.profile.contract.ProfileTreatmentView
import fr.quatano.reinbow.ui.profile.presenter.ProfileTreatmentPresenterImpl
import fr.quatano.reinbow.ui.registration.adapter.PagerIndicatorAdapter

import kotlinx.android.synthetic.main.fragment_profile_treatment.*

import java.util.Stack

class ProfileTreatmentFragment :
    BaseFragment<ProfileTreatmentPresenter>(),
    ProfileTreatmentView {

    override fun initPresenter(): ProfileTreatmentPresenter {
        return ProfileTreatmentPresenterImpl(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_treatment, container, false)
    }

    override fun onResume() {
        super.onResume()
        requireActivity().onAnalyticsForScreenTracking("Traitements page 1")
    }

    override fun initUi() {
        initToolBar(this, toolbar, true, getString(R.string.toolbar_title_profile_treatments))
        setHasOptionsMenu(true)

        // Pages are built with childFragmentManager, so the step fragments are nested in this
        // fragment. The indicator is sized to 2 to match the adapter's getCount.
        pagerAdapter           = ProfileBiologicalSummaryPagerAdapter(childFragmentManager)
        pagerIndicatorAdapter  = PagerIndicatorAdapter(2)
        vpTreatment.adapter    = pagerAdapter
        rvPagerIndicator.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rvPagerIndicator.adapter = pagerIndicatorAdapter

        vpTreatment?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                when(position) {
                    0 ->  requireActivity().onAnalyticsForScreenTracking("Traitements page 1")
                    1 ->  requireActivity().onAnalyticsForScreenTracking("Traitements page 2")
                }

                // Records the page before the selected one, so selecting page 1 pushes 0 and
                // selecting page 0 pushes nothing.
                if(position != 0) updatePagerPosition(position - 1)
                pagerIndicatorAdapter.onPageSelected(position)
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Called only after the adapters and listener are in place.
        presenter.getUser()
    }

    override fun showLoading(isLoading: Boolean) {
        if(isLoading) {
            pbTreatment.visibility = View.VISIBLE
        } else {
            pbTreatment.visibility = View.GONE
        }
    }

    override fun onUpdateUserSucceed() {
        // Callbacks can arrive after this fragment is detached, where activity!! would throw.
        if(isAdded){
            showLoading(false)
            if(isAdded) {
                Toasty.success(activity!!, getString(R.string.profile_update_success)).show()
                activity!!.supportFragmentManager.popBackStack()
            }
        }
    }

    override fun onUpdateUserFailed(errorMessage: String) {
        if(isAdded) {
            showError(errorMessage)
            showLoading(false)
        }
    }

    /**
     * Example: moving from page 0 to page 1 pushes 0. Back sees 0, which is not the current page
     * 1, so it pops 0 and shows page 0. A second back finds the stack empty and hands back to the
     * activity.
     */
    override fun onBackPressed() {
        // Drops entries for the page already shown, so back never targets the current page.
        while(!pageHistory.empty() && pageHistory.peek() == vpTreatment.currentItem) pageHistory.pop()
        if(pageHistory.empty()) {
            activity!!.onBackPressed()
        } else {
            // History saving is turned off around this programmatic page change so that its
            // onPageSelected does not push onto the stack it is unwinding.
            saveToHistory = false
            vpTreatment.setCurrentItem(pageHistory.pop())
            saveToHistory = true
        }
    }

    override fun requestNextView(data: Map<String, Any>, finishRegistration: Boolean) {
        presenter.add(data, finishRegistration)
    }

    override fun exitTreatment() {
        // Clearing the history means no stale pages are reused if this fragment receives back
        // presses again.
        pageHistory.clear()
        activity!!.onBackPressed()
    }

    override fun onDataAdded() {
        vpTreatment.currentItem += 1
        pagerIndicatorAdapter.onPageSelected(vpTreatment.currentItem)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes any menu items added elsewhere, so the toolbar shows only its home button.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            hideKeyboard()
            activity!!.onBackPressed()
        }
        // Returns false even after handling home.
        return false
    }

    var pageHistory: Stack<Int> = Stack()
    private var saveToHistory = true
    /**
     * Keeps each index at most once, moving a repeated one to the top. For example, with [0],
     * pushing 0 again removes it at index 0 and pushes it, leaving [0].
     */
    private fun updatePagerPosition(position: Int) {
        if(saveToHistory) {
            if(pageHistory.contains(position)) {
                pageHistory.remove(pageHistory.indexOf(position))
                pageHistory.push(position)
            } else {
                pageHistory.push(position)
            }
        }
    }

    private lateinit var pagerAdapter: ProfileBiologicalSummaryPagerAdapter
    private lateinit var pagerIndicatorAdapter: PagerIndicatorAdapter

    /**
     * Has exactly two fixed pages; any other position throws.
     */
    class ProfileBiologicalSummaryPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
        override fun getCount(): Int = 2
        override fun getItem(position: Int): Fragment {
            return when(position) {
                0 -> TreatmentStep1Fragment.newInstance()
                1 -> TreatmentStep2Fragment.newInstance()
                else -> throw IllegalArgumentException("No fragment for position $position")
            }
        }
    }
}
