package fr.quatano.reinbow.ui.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import es.dmoral.toasty.Toasty
import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.hideKeyboard
import fr.quatano.reinbow.base.ui.fragment.initToolBar
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.ui.profile.contract.ProfileBiologicalSummaryPresenter
import fr.quatano.reinbow.ui.profile.contract.ProfileBiologicalSummaryView
import fr.quatano.reinbow.ui.profile.presenter.ProfileBiologicalSummaryPresenterImpl
import fr.quatano.reinbow.ui.registration.adapter.PagerIndicatorAdapter
import fr.quatano.reinbow.ui.view.NonSwipeViewPager
import java.util.Stack

/**
 * ProfileBiologicalSummaryFragment
 *      Allow the display and update of the Biological Summary fields
 * [BaseFragment]
 * @see ProfileBiologicalSummaryView
 */
class ProfileBiologicalSummaryFragment : BaseFragment<ProfileBiologicalSummaryPresenter>(),
    ProfileBiologicalSummaryView {

    /**
     * [ProfileBiologicalSummaryPagerAdapter]
     * @see ProfileBiologicalSummaryFragment Adapter with its Fragments
     */
    private lateinit var pagerAdapter: ProfileBiologicalSummaryPagerAdapter

    /**
     * [PagerIndicatorAdapter]
     * @see ProfileBiologicalSummaryFragment Adapter with its indicators
     */
    private lateinit var pagerIndicatorAdapter: PagerIndicatorAdapter

    // region ******************** Properties
    // every page selected in the pager is added, so the visited pages are stacked in order
    var pageHistory: Stack<Int> = Stack()
    /**
     * Cleared only while onBackPressed moves the pager, so the onPageSelected that move fires
     * synchronously does not push the restored page back onto pageHistory.
     */
    private var saveToHistory = true
    // endregion Properties ***


    // region ############ BaseFragment overriding ###########
    /**
     * Initiate the presenter for this fragment, implement the view.
     *
     * @return ProfileBiologicalSummaryPresenter (the presenter for this fragment).
     * @see BaseFragment#initPresenter
     */
    override fun initPresenter(): ProfileBiologicalSummaryPresenter {
        return ProfileBiologicalSummaryPresenterImpl(this)
    }

    /**
     * Inflate the layout for this fragment.
     *
     * @return the inflated view of this fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_biological_summary, container, false)
    }

    /**
     * Track the first page of the screen for analytics.
     */
    override fun onResume() {
        super.onResume()
        // Reports page 1 on every resume, whatever page the pager is showing.
        onAnalyticsForScreenTracking (requireActivity(), "Bilan biologique page 1")
    }

    override fun initUi() {
        val toolbar: Toolbar = requireView().findViewById<View>(R.id.toolbar) as Toolbar
        initToolBar(this, toolbar, true, getString(R.string.toolbar_title_profile_biological_summary))

        // Indicate that this fragment would like to influence the set of actions in the Activity Options menu
        setHasOptionsMenu(true)

        // init fragments adapter
        pagerAdapter = ProfileBiologicalSummaryPagerAdapter(childFragmentManager)
        // The indicator count comes from the pager adapter, so both stay at 4 pages.
        pagerIndicatorAdapter = PagerIndicatorAdapter(pageCount = pagerAdapter.count)

        // init pager and indicators
        requireView().findViewById<NonSwipeViewPager>(R.id.vpBiologicalSummary).adapter = pagerAdapter
        requireView().findViewById<RecyclerView>(R.id.rvPagerIndicator).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        }
        requireView().findViewById<RecyclerView>(R.id.rvPagerIndicator).adapter = pagerIndicatorAdapter

        requireView().findViewById<NonSwipeViewPager>(R.id.vpBiologicalSummary)?.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // track the displayed page for analytics
                when (position) {
                    0 -> { onAnalyticsForScreenTracking(requireActivity(), "Bilan biologique page 1") }
                    1 -> { onAnalyticsForScreenTracking(requireActivity(), "Bilan biologique page 2") }
                    2 -> { onAnalyticsForScreenTracking(requireActivity(), "Bilan biologique page 3") }
                    3 -> { onAnalyticsForScreenTracking(requireActivity(), "Bilan biologique page 4") }
                }
                // position 0 is for BiologicaSummaryIrcFragment
                if (position != 0) {
                    // Position 0 is never recorded, and other positions are stored shifted down by
                    // one: selecting page 2 pushes 1.
                    updatePagerPosition(position - 1)
                }

                // The toolbar title changes only for IRC users on pages 1 and 2; every other case
                // shows the default title.
                pagerIndicatorAdapter.onPageSelected(position)
                requireView().findViewById<Toolbar>(R.id.toolbar).title = getString(
                    if (position == 1 && presenter.isIRC()) R.string.profile_weight_title
                    else if (position == 2 && presenter.isIRC()) R.string.profile_urine_title
                    else R.string.toolbar_title_profile_biological_summary
                )
            }
        })

        // presenter method
        presenter.getUser()
    }

    /**
     * Display a Loading [ProgressBar]
     *
     * @param isLoading True to display the Loading bar.
     */
    override fun showLoading(isLoading: Boolean) {
        if (isLoading) requireView().findViewById<ProgressBar>(R.id.pbBiologicalSummary).visibility =
            View.VISIBLE
        else requireView().findViewById<ProgressBar>(R.id.pbBiologicalSummary).visibility = View.GONE
    }
    // endregion BaseFragment overriding ***


    // region ############ ProfileBiologicalSummaryView callback ###########
    /**
     * Entry point to add the biological summary values
     *
     * @param data the Map which contain the keys
     * @param finishRegistration true if we the registration has to finish
     */
    override fun requestNextView(data: Map<String, Any>, finishRegistration: Boolean) {
        // Saving is delegated to the presenter, which calls back with onDataAdded or the update
        // callbacks.
        presenter.add(data, finishRegistration)
    }

    /**
     * Callback from the presenter, indicates that the data has been added, therefor show the next view
     * (and so on next pager index)
     */
    override fun onDataAdded() {
        // reset the fields of step 1 before showing it
        if (requireView().findViewById<NonSwipeViewPager>(R.id.vpBiologicalSummary).currentItem == 0) {
            (childFragmentManager.findFragmentByTag("android:switcher:${R.id.vpBiologicalSummary}:1") as? BiologicalSummaryStep1Fragment)?.resetUI()
        }

        // ViewPager clamps an index past the last page, so a call on page 3 leaves the pager on
        // page 3.
        requireView().findViewById<NonSwipeViewPager>(R.id.vpBiologicalSummary).run {
            currentItem += 1
        }
        // currentItem is read back after the move, so the indicator matches the clamped index.
        pagerIndicatorAdapter.onPageSelected(requireView().findViewById<NonSwipeViewPager>(R.id.vpBiologicalSummary).currentItem)
    }

    /**
     * Update the user infos succeed, so close the update, show an toast and update the display infos.
     *
     * @see ProfileBiologicalSummaryView#onUpdateUserSucceed
     */
    override fun onUpdateUserSucceed() {
        // Presenter callbacks can arrive after the fragment is detached, and requireActivity would
        // throw then.
        if (isAdded) {
            showLoading(false)
            // if we're in ProfileFragment, update the user details displayed
            val profileFragment = requireActivity().supportFragmentManager.findFragmentByTag(getString(R.string.menu_home_profile))
            // The fragment under this tag must be a ProfileFragment, or the cast throws
            // ClassCastException.
            if (profileFragment != null) {
                (profileFragment as ProfileFragment).getUserDetails()
            }
            Toasty.success(requireActivity(), getString(R.string.profile_update_success)).show()
            // Popping the back stack closes this screen after a successful update.
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

    /**
     * Show an error occurred in the update, and hide the loading state.
     *
     * @see ProfileBiologicalSummaryView#onUpdateUserFailed
     * @param errorMessage the String to display in the Error view of the screen.
     */
    override fun onUpdateUserFailed(errorMessage: String) {
        if (isAdded) {
            showError(errorMessage)
            showLoading(false)
        }
    }

    override fun exitBiologicalSummary() {
        // With the history empty, onBackPressed below hands back to the activity instead of moving
        // the pager.
        pageHistory.clear()
        requireActivity().onBackPressed()
    }

    override fun onBackPressed() {
        // No recorded page left, so back leaves the screen.
        if (pageHistory.isEmpty()) {
            requireActivity().onBackPressed()
        } else {
            saveToHistory = false
            // pop() removes the entry, and the popped value becomes currentItem as is.
            requireView().findViewById<NonSwipeViewPager>(R.id.vpBiologicalSummary).currentItem = pageHistory.pop()
            saveToHistory = true
        }
    }
    // endregion ProfileBiologicalSummaryView callback ***


    // region ############ Toolbar handling ###########
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes items added by the activity or other fragments, so only the home button stays on
        // this toolbar.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                hideKeyboard(this)
                requireActivity().onBackPressed()
            }
        }
        return false
    }
    // endregion Toolbar handling ***


    // region ############ Helper ################
    /**
     * Record the position of the pager in the page history.
     *
     * @param position the position pager to record
     */
    private fun updatePagerPosition(position: Int) {
        if (saveToHistory) {
            // Each position is kept only once, and the latest visit is on top. For example, with
            // history [0, 1], recording 0 gives [1, 0].
            if (pageHistory.contains(position)) {
                pageHistory.removeAt(pageHistory.indexOf(position)) // evict position in history
                pageHistory.push(position)                        // re push position on top of history
            } else {
                pageHistory.push(position)                        // add position on top of history
            }
        }
    }
    // endregion


    // region ############ Adapter for Biological Summary ###########
    inner class ProfileBiologicalSummaryPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

        /**
         * Return the Fragment associated with a specified position.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                // FragmentPagerAdapter caches each page fragment by position in
                // childFragmentManager, so getItem runs once per position while that fragment
                // exists.
                0 -> BiologicaSummaryIrcFragment.newInstance()
                1 -> BiologicalSummaryStep1Fragment.newInstance()
                2 -> {
                    // The position 2 page is chosen from isIRC() at creation time; a later change
                    // to isIRC() does not replace the cached page.
                    if(presenter.isIRC()) {
                        BiologicalSummaryUrineFragment.newInstance()
                    }
                    else BiologicalSummaryStep2Fragment.newInstance()
                }
                3 -> BiologicalSummaryStep3Fragment.newInstance()
                else -> throw IllegalArgumentException("No fragment for position $position")
            }
        }

        /**
         * Returns the number of views available.
         */
        override fun getCount(): Int {
            // Must match the positions handled in getItem (0 to 3); any other position throws.
            return 4
        }

    }
    // endregion Adapter for Biological Summary ***
}
