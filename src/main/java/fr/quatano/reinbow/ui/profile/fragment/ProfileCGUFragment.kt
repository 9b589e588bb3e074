package fr.quatano.reinbow.ui.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.hideKeyboard
import fr.quatano.reinbow.base.ui.fragment.initToolBar
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.ui.profile.contract.ProfileCGUPresenter
import fr.quatano.reinbow.ui.profile.contract.ProfileCGUView
import fr.quatano.reinbow.ui.profile.presenter.ProfileCGUPresenterImpl

/**
 * A simple [Fragment] to display the CGU from the profile.
 *
 * [BaseFragment]
 * @see ProfileCGUView
 */
class ProfileCGUFragment : BaseFragment<ProfileCGUPresenter>(), ProfileCGUView {

    // region ############ BaseFragment overriding ###########
    /**
     * Initiate the presenter for this fragment, implement the view.
     *
     * @return ProfileCGUPresenter (the presenter for this fragment).
     * @see BaseFragment#initPresenter
     */
    override fun initPresenter(): ProfileCGUPresenter = ProfileCGUPresenterImpl(this)

    /**
     * Init the [Toolbar].
     *
     * @see BaseFragment#initUi
     */
    override fun initUi() {
        val toolbar: Toolbar = requireView().findViewById<View>(R.id.toolbar) as Toolbar
        // Wires the toolbar with the home button and the CGU title.
        initToolBar(this, toolbar, true, getString(R.string.cgu))
    }

    /**
     * Inflate the layout for this fragment.
     *
     * @return the inflated view of this fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must be set before the menu is built, or onCreateOptionsMenu and onOptionsItemSelected
        // are not called for this fragment.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_cgu_profile, container, false)
    }

    override fun onResume() {
        super.onResume()
        onAnalyticsForScreenTracking (requireActivity(), "CGU")
    }
    // endregion BaseFragment overriding ***

    // region ############ Toolbar handling ###########

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Drops menu items from the activity or other fragments, so only the home button remains.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Get the Toolbar item click.
     *
     * @param item the item which has been selected.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                hideKeyboard(this)
                // activity is null once the fragment is detached, so back is skipped then.
                activity?.onBackPressed()
            }
        }
        return false
    }
    // endregion Toolbar handling ***

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter's reference to this view when the fragment is destroyed.
        presenter.detachView()
    }
}
