package fr.quatano.reinbow.ui.profile.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import es.dmoral.toasty.Toasty

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.initToolBar
import fr.quatano.reinbow.base.ui.fragment.showAlert
import fr.quatano.reinbow.base.ui.listener.IAlertDialogCallBack
import fr.quatano.reinbow.data.model.entity.User
import fr.quatano.reinbow.data.util.AlertDialogType
import fr.quatano.reinbow.data.util.D
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.ui.login.activity.LoginActivity
import fr.quatano.reinbow.ui.profile.contract.ProfilePresenter
import fr.quatano.reinbow.ui.profile.contract.ProfileView
import fr.quatano.reinbow.ui.profile.presenter.ProfilePresenterImpl

import java.util.Locale

/**
 * Fragment of Profile
 */

class ProfileFragment : BaseFragment<ProfilePresenter>(), ProfileView, IAlertDialogCallBack {

    /**
     * Overridden function
     * Inflating layout and returning [view]
     * @param savedInstanceState: Bundle of instance state from system when app returns to foreground
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    /**
     * Overridden function
     * Screen tracking analytics when the fragment is resumed
     */
    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning to this screen is tracked again.
        requireActivity().onAnalyticsForScreenTracking("Profil")
    }

    /**
     * Declaring presenter for this fragment
     * @return [ProfilePresenterImpl] ProfilePresenter
     */
    override fun initPresenter(): ProfilePresenter = ProfilePresenterImpl(this)

    /**
     * Initializing UI of this fragment
     * With all rows for profile screen and the onClick's listeners
     */
    override fun initUi() {
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        initToolBar(toolbar, false, getString(R.string.menu_home_profile))

        // Without this, onCreateOptionsMenu is never called and the logout item is not shown.
        setHasOptionsMenu(true)
        // Requested before the listeners are set, so the intake row can check presenter.user
        // later.
        getUserDetails()

        requireView().findViewById<View>(R.id.layRowProfileInformations).setOnClickListener {
            onRowClicked(ProfileInformationsFragment())
        }
        // Only the informations row shows a subtitle, which showUserDetails fills with the weight.
        requireView().findViewById<View>(R.id.layRowProfileInformations)
            .findViewById<TextView>(R.id.tvSubtitle).visibility = View.VISIBLE

        //Opens the intake screen only when the profile is complete
        requireView().findViewById<View>(R.id.layRowProfileIntake).setOnClickListener {
            // presenter.user stays null until getUser() has set it. A tap before then, or while
            // the profile is incomplete, only shows the warning toast.
            if (presenter.user != null && presenter.user!!.isProfileCompleted)
                onRowClicked(ProfileIntakeFragment())
            else
                Toasty.warning(this@ProfileFragment.requireContext(), getString(R.string.profile_incomplete_message)).show()
        }
        requireView().findViewById<View>(R.id.layRowProfileIntake)
            .findViewById<ImageView>(R.id.ivIcon).setImageDrawable(
                ContextCompat.getDrawable(
                    requireActivity(),
                    R.drawable.icn_pie_profile
                )
            )
        requireView().findViewById<View>(R.id.layRowProfileIntake)
            .findViewById<TextView>(R.id.tvTitle).text = getString(R.string.nutrition_contribution_label)

        //Opens the biological summary screen
        requireView().findViewById<View>(R.id.layRowProfileBilan).setOnClickListener {
            onRowClicked(ProfileBiologicalSummaryFragment())
        }
        requireView().findViewById<View>(R.id.layRowProfileBilan)
            .findViewById<ImageView>(R.id.ivIcon).setImageDrawable(
                ContextCompat.getDrawable(
                    requireActivity(),
                    R.drawable.icn_bilan
                )
            )
        requireView().findViewById<View>(R.id.layRowProfileBilan)
            .findViewById<TextView>(R.id.tvTitle).text = getString(R.string.registration_step8_label)

        //Opens the treatments screen
        requireView().findViewById<View>(R.id.layRowProfileTreatment).setOnClickListener {
            onRowClicked(ProfileTreatmentFragment())
        }
        requireView().findViewById<View>(R.id.layRowProfileTreatment)
            .findViewById<ImageView>(R.id.ivIcon).setImageDrawable(
                ContextCompat.getDrawable(
                    requireActivity(),
                    R.drawable.icn_pills
                )
            )
        requireView().findViewById<View>(R.id.layRowProfileTreatment)
            .findViewById<TextView>(R.id.tvTitle).text = getString(R.string.treatments)

        //Opens Link (CGU)
        requireView().findViewById<View>(R.id.layRowProfileCGU).setOnClickListener {
            // Tracked before the custom tab opens.
            requireActivity().onAnalyticsForScreenTracking("CGU")
            openUrl("https://app.example/cgu.html")
        }
        requireView().findViewById<View>(R.id.layRowProfileCGU)
            .findViewById<ImageView>(R.id.ivIcon).setImageDrawable(
                ContextCompat.getDrawable(requireActivity(), R.drawable.icn_cgu)
            )
        requireView().findViewById<View>(R.id.layRowProfileCGU)
            .findViewById<TextView>(R.id.tvTitle).text = getString(R.string.cgu)

        //Opens Link (PARTNERS)
        requireView().findViewById<View>(R.id.layRowProfilePartners).setOnClickListener {
            requireActivity().onAnalyticsForScreenTracking("Partenaires")
            openUrl("https://app.example/partners.html")
        }
        requireView().findViewById<View>(R.id.layRowProfilePartners)
            .findViewById<ImageView>(R.id.ivIcon).setImageDrawable(
                ContextCompat.getDrawable(requireActivity(), R.drawable.icn_cgu)
            )
        requireView().findViewById<View>(R.id.layRowProfilePartners)
            .findViewById<TextView>(R.id.tvTitle).text = getString(R.string.partners)

        //Checks if user press on delete account. Displays an alert asking the
        //user to confirm the deletion of the account
        requireView().findViewById<View>(R.id.layRowProfileDeleteAccount).setOnClickListener {
            // Request type AlertDialogType.ALERT_TYPE_DELETE_ACCOUNT must match the delete branch in
            // onPositiveButtonClicked.
            showAlert(
                this, "", getString(R.string.alert_delete_account_message),
                getString(R.string.delete), requestType = AlertDialogType.ALERT_TYPE_DELETE_ACCOUNT, callback = this
            )
        }
        // INVISIBLE, not GONE, so the icon still takes its space in the row layout.
        requireView().findViewById<View>(R.id.layRowProfileDeleteAccount)
            .findViewById<ImageView>(R.id.ivIcon).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.layRowProfileDeleteAccount)
            .findViewById<TextView>(R.id.tvTitle).text =
            getString(R.string.delete_account_label)

        //Opens an e-mail chooser to contact the support
        requireView().findViewById<View>(R.id.layRowProfileContact).setOnClickListener {
            requireActivity().onAnalyticsForScreenTracking("Contact")
            // ACTION_SENDTO with a mailto: URI only matches apps that handle e-mail addresses.
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:contact@support.example")
            }
            // If nothing can handle the intent, ActivityNotFoundException is turned into an error
            // toast instead of a crash.
            try {
                intent.putExtra(Intent.EXTRA_SUBJECT, "")
                intent.putExtra(Intent.EXTRA_TEXT, "")
                startActivity(Intent.createChooser(intent, getString(R.string.send_email)))
            } catch (e: ActivityNotFoundException) {
                Toasty.error(this@ProfileFragment.requireContext(), "There is no email client installed").show()
            }
        }
        // INVISIBLE keeps the icon space, as for the delete row.
        requireView().findViewById<View>(R.id.layRowProfileContact)
            .findViewById<ImageView>(R.id.ivIcon).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.layRowProfileContact)
            .findViewById<TextView>(R.id.tvTitle).text = getString(R.string.contact_label)
    }

    /**
     * Method which adds the given [Fragment] on top of the current one, with a slide animation, and
     * pushes it on the back stack
     * @param fragment: [Fragment] to display
     */
    override fun onRowClicked(fragment: Fragment) {
        // add() keeps this fragment's view under the new one. addToBackStack lets Back pop the row
        // screen with the reverse animation pair.
        requireActivity().supportFragmentManager
            .beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_right,
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
            .add(R.id.flMain, fragment, fragment::class.simpleName)
            .addToBackStack(null)
            .commit()
    }

    private fun openUrl(url: String) {
        CustomTabsIntent
            .Builder()
            .enableUrlBarHiding()
            .build()
            .launchUrl(requireContext(), Uri.parse(url))
    }

    /**
     * Creating options menu of the profile
     * @param menu: [Menu] of the application
     * @param inflater: [MenuInflater] of the application
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The parent menu is inflated first, then the profile items are added to it.
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_profile, menu)
    }

    /**
     * React when we select an item on option menu
     * @param item: [MenuItem] menu
     * @return [Boolean] result of the parent implementation
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_logout) {
            // Request type AlertDialogType.ALERT_TYPE_LOGOUT must match the logout branch in
            // onPositiveButtonClicked.
            showAlert(
                this, "", getString(R.string.alert_logout_message), getString(R.string.logout),
                requestType = AlertDialogType.ALERT_TYPE_LOGOUT, callback = this
            )
        }
        // The logout item is not consumed here. The parent result is returned in every case, after
        // the alert is shown.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Overridden function
     * React during positive reply
     * @param requestType: [Int] type of alert for logout or delete account
     */
    override fun onPositiveButtonClicked(requestType: Int) {
        // Any other request type is ignored.
        when (requestType) {
            //Logout
            AlertDialogType.ALERT_TYPE_LOGOUT -> presenter.logout()
            //Delete_Account
            AlertDialogType.ALERT_TYPE_DELETE_ACCOUNT -> presenter.deleteAccount()
        }
    }

    /**
     * Overridden function
     * Method for no answer during the alert dialog. So nothing is to do
     * @param requestType: [Int] corresponding type
     */
    override fun onNegativeButtonClicked(requestType: Int) {
    }

    /**
     * Function to get user informations
     */
    override fun getUserDetails() {
        presenter.getUser()
    }

    /**
     * Function to set some informations in profile as user firstname, lastname and weight with a icon
     * @param user: [User] which is signed in
     */
    override fun showUserDetails(user: User) {
        // requireView() throws if the view is already destroyed. The safe calls only guard missing
        // child views.
        requireView().findViewById<View>(R.id.layRowProfileInformations)
            ?.findViewById<TextView>(R.id.tvTitle)?.text =
            String.format(Locale.getDefault(), "%s %s", user.firstName, user.lastName)

        // With no weightInfos, the subtitle keeps its previous text.
        if (user.weightInfos != null) {
            if (user.weightInfos?.dry_weight ?: 0 == 0.0) {
                requireView().findViewById<View>(R.id.layRowProfileInformations)
                    ?.findViewById<TextView>(R.id.tvSubtitle)?.text =
                    String.format(
                        Locale.getDefault(),
                        "%s %d %s",
                        getString(R.string.weight),
                        user.weightInfos?.dry_weight?.toDouble()?.toInt() ?: 0,
                        getString(R.string.unit_kg)
                    )
            } else
                requireView().findViewById<View>(R.id.layRowProfileInformations)
                    ?.findViewById<TextView>(R.id.tvSubtitle)?.text =
                    String.format(
                        Locale.getDefault(),
                        "%s %s %s",
                        getString(R.string.weight),
                        D(user.weightInfos?.dry_weight),
                        getString(R.string.unit_kg)
                    )
        }

        // The notifier dot on the informations and bilan rows flags an incomplete profile.
        // INVISIBLE keeps their layout stable when it is hidden.
        if (!user.isProfileCompleted) {
            requireView().findViewById<View>(R.id.layRowProfileInformations)
                ?.findViewById<View>(R.id.notifierView)?.visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.layRowProfileBilan)
                .findViewById<View>(R.id.notifierView).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.layRowProfileInformations)
                ?.findViewById<View>(R.id.notifierView)?.visibility = View.INVISIBLE
            requireView().findViewById<View>(R.id.layRowProfileBilan)
                .findViewById<View>(R.id.notifierView).visibility = View.INVISIBLE
        }
    }

    /**
     * Function to define ok button if user wants to logout or to delete account. Sending to [LoginActivity]
     */
    override fun goToAuthenticationView(type: Int) {
        // The presenter may answer after the fragment is detached. requireActivity() would then
        // throw IllegalStateException, so nothing is done when it is not added.
        if (isAdded) {
            showLoading(false)
            val intent = Intent(requireActivity(), LoginActivity::class.java)
            intent.putExtra(EXTRAS_LOGOUT_OR_DELETE_ACCOUNT, type)
            // CLEAR_TASK only works together with NEW_TASK. The current task is wiped, so Back
            // cannot return to the profile after logout or deletion.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    /**
     * Function to define the progress bar during loading.
     * @param isLoading: [Boolean] the status of the progress bar. Is it loading (true) or not (false)
     */
    override fun showLoading(isLoading: Boolean) {
        // The loading state may arrive after detachment. requireView() would throw then.
        if (isAdded) {
            // GONE removes the progress bar from layout while idle.
            if (isLoading) requireView().findViewById<ProgressBar>(R.id.profileProgressBar).visibility = View.VISIBLE
            else requireView().findViewById<ProgressBar>(R.id.profileProgressBar).visibility = View.GONE
        }
    }

    /**
     * This[companion object] defines the extra key and the types [TYPE_LOGOUT] or [TYPE_DELETE_ACCOUNT]
     * sent to [LoginActivity]
     */
    companion object {
        /**
         * No arguments are passed. Everything is loaded through the presenter in initUi.
         */
        fun newInstance() = ProfileFragment()
        const val EXTRAS_LOGOUT_OR_DELETE_ACCOUNT = "extras_logout_or_delete_account"
        /**
         * Values passed under EXTRAS_LOGOUT_OR_DELETE_ACCOUNT to LoginActivity.
         */
        const val TYPE_LOGOUT = 1
        const val TYPE_DELETE_ACCOUNT = 2
    }
}
