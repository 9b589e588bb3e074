/*
 * Shows a user's stored profile fields (name, email, password, gender, height, birth date) and
 * sends edited values to a presenter for validation and update. initUi builds the date dialog and
 * input fields, then asks the presenter to load the user, which later calls showUserInformations
 * to copy the presenter's register body into the views. The register button collects every field
 * as raw text and hands it to validateData. The presenter answers through clearError,
 * onEmptyFields, showLoading and the update success or failure callbacks. The dialog is shared by
 * the birth date field, onDateSet and showUserInformations, so initUi must run before the others
 * touch it.
 */
package fr.quatano.reinbow.ui.profile.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputFilter
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker

import es.dmoral.toasty.Toasty

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.initToolBar
import fr.quatano.reinbow.base.ui.fragment.getMuliRegular
import fr.quatano.reinbow.base.ui.fragment.hideKeyboard
import fr.quatano.reinbow.data.util.getFormattedDate
import fr.quatano.reinbow.data.util.getLocale
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.data.util.Gender
import fr.quatano.reinbow.ui.profile.contract.ProfileInformationsPresenter
import fr.quatano.reinbow.ui.profile.contract.ProfileInformationsView
import fr.quatano.reinbow.ui.profile.presenter.ProfileInformationsPresenterImpl
import fr.quatano.reinbow.ui.registration.adapter.ChelateurSpinnerAdapter
import fr.quatano.reinbow.ui.view.TextDrawable

import kotlinx.android.synthetic.main.fragment_informations_profile.view.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * The fragment is its own date-set listener, so dates picked in the dialog arrive in onDateSet.
 */
class ProfileInformationsFragment : BaseFragment<ProfileInformationsPresenter>(),
    ProfileInformationsView, DatePickerDialog.OnDateSetListener {

    /**
     * Assigned only in initUi; using it before then throws UninitializedPropertyAccessException.
     */
    lateinit var dialog: DatePickerDialog
    /**
     * Only the year, month and day are overwritten on each pick, and only the date is formatted,
     * so the time of day it holds never shows.
     */
    private var myCalendar = Calendar.getInstance(TimeZone.getDefault())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected are not called, and the
        // toolbar's home arrow would not be handled here.
        this.setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_informations_profile, container, false)
    }

    override fun onResume() {
        super.onResume()
        onAnalyticsForScreenTracking(requireActivity(), "Profil - Informations utilisateur")
    }

    /**
     * Passing this fragment as the view routes the presenter's callbacks to the overrides below.
     */
    override fun initPresenter() = ProfileInformationsPresenterImpl(this)

    override fun initUi() {
        initToolBar(this, requireView().toolbar, true, getString(R.string.informations))

        // The dialog starts at 1 January 1980 (month 0) until showUserInformations moves it to the
        // stored birth date.
        dialog = DatePickerDialog(context!!, this, 1980, 0, 1)
        // Capping at the current time stops a future birth date from being picked.
        dialog.datePicker.maxDate = System.currentTimeMillis()

        requireView().etPassword.transformationMethod = PasswordTransformationMethod()
        requireView().tlPassword.typeface = getMuliRegular(this)

        requireView().etPasswordConfirmation.transformationMethod = PasswordTransformationMethod()
        requireView().tlPasswordConfirmation.typeface = getMuliRegular(this)

        // The length filter allows at most three characters, such as "180". The drawable at the
        // end of the field shows the centimetre unit.
        requireView().etHeight.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(3))
        requireView().etHeight.setCompoundDrawables(null, null, TextDrawable.Builder(context!!)
            .setText(R.string.unit_cm)
            .setTypeface(R.font.muli_regular)
            .setTextColor(R.color.slate)
            .setTextSize(resources.getDimension(R.dimen.font_medium))
            .build(), null)

        //load user data
        presenter.getUser()

        //date of birth
        requireView().etDOB.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.show()
            }
        })

        requireView().btnRegister.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                hideKeyboard(this@ProfileInformationsFragment)

                // Position 0 maps to female and any other position to male. This matches
                // showUserInformations, which selects 0 for female and 1 otherwise.
                val gender: Int = if (requireView().spSex.selectedItemPosition == 0)
                    Gender.FEMALE.value else Gender.MALE.value

                // Height and birth date go out as shown on screen, the date as dd/MM/yyyy, so the
                // presenter does any parsing and emptiness checks.
                presenter.validateData(
                    requireView().etFirstName.text.toString(),
                    requireView().etLastName.text.toString(),
                    requireView().etEmail.text.toString(),
                    requireView().etPassword.text.toString(),
                    requireView().etPasswordConfirmation.text.toString(),
                    gender,
                    requireView().etHeight.text.toString(),
                    requireView().etDOB.text.toString()
                )
            }
        })
    }

    /**
     * The picker's month and Calendar.MONTH are both zero-based, so it passes through unchanged.
     * For example, 5 March 1990 arrives as month 2 and is shown as "05/03/1990".
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        myCalendar.set(Calendar.YEAR, year)
        myCalendar.set(Calendar.MONTH, month)
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        requireView().etDOB.setText(sdf.format(myCalendar.time))
    }

    /**
     * The isAdded check skips the update once the fragment is detached, where context!! and
     * resources would fail.
     */
    override fun showUserInformations() {
        if (this.isAdded) {
            // A new adapter is set on each call, which resets the selection, so the gender is
            // applied after this.
            requireView().spSex.adapter = ChelateurSpinnerAdapter(
                context!!,
                resources.getStringArray(R.array.gender_array)
            )

            requireView().etFirstName.setText(presenter.getRegisterBody().first_name)
            requireView().etLastName.setText(presenter.getRegisterBody().last_name)
            requireView().etEmail.setText(presenter.getRegisterBody().email)

            // A null or zero height leaves the field empty. toInt drops any fraction before
            // display.
            if (presenter.getRegisterBody().height != null && presenter.getRegisterBody().height!!.toInt() != 0)
                requireView().etHeight.setText(presenter.getRegisterBody().height!!.toInt().toString())

            // The stored date is converted from yyyy-MM-dd to the display format, e.g.
            // "1990-03-05" becomes "05/03/1990".
            if (presenter.getRegisterBody().birthdate != null)
                requireView().etDOB.setText(
                    getFormattedDate(
                        presenter.getRegisterBody().birthdate!!,
                        "yyyy-MM-dd",
                        "dd/MM/yyyy",
                        getLocale(resources)
                    )
                )

            // A null gender leaves the spinner on whatever position the new adapter starts at.
            presenter.getRegisterBody().gender?.let {
                if (it == Gender.FEMALE.value)
                    requireView().spSex.setSelection(0)
                else requireView().spSex.setSelection(1)
            }

            // The stored date is parsed once, and each part is read back by formatting it with a
            // single-field pattern. "MM" yields a one-based month, so "1990-03-05" gives day 5,
            // month 3 and year 1990, and the call below becomes updateDate(1990, 2, 5).
            if (presenter.getRegisterBody().birthdate != null) {
                val date = SimpleDateFormat(
                    "yyyy-MM-dd",
                    getLocale(resources)
                ).parse(presenter.getRegisterBody().birthdate!!)

                val day = Integer.parseInt(
                    SimpleDateFormat(
                        "dd",
                        getLocale(resources)
                    ).format(date)
                )
                val month = Integer.parseInt(
                    SimpleDateFormat(
                        "MM",
                        getLocale(resources)
                    ).format(date)
                )
                val year = Integer.parseInt(
                    SimpleDateFormat(
                        "yyyy",
                        getLocale(resources)
                    ).format(date)
                )

                // DatePicker months are zero-based
                dialog.updateDate(year, month - 1, day)
            }
        }
    }

    /**
     * GONE rather than INVISIBLE also frees the indicator's layout space.
     */
    override fun showLoading(isLoading: Boolean) {
        if (isLoading)
            requireView().pbProfileInformations.visibility = View.VISIBLE
        else requireView().pbProfileInformations.visibility = View.GONE
    }

    /**
     * The cast assumes the fragment tagged with menu_home_profile is a ProfileFragment.
     * Re-rendering, the toast and popping the back stack all run only while attached.
     */
    override fun onUpdateUserSucceed() {
        if (isAdded) {
            // refresh the parent profile screen
            val fragment = activity!!.supportFragmentManager.findFragmentByTag(getString(R.string.menu_home_profile))

            if(fragment != null)
                (fragment as ProfileFragment).getUserDetails()

            showUserInformations()

            Toasty.success(activity!!, getString(R.string.profile_update_success))
                .show()
            // Popping the back stack leaves this screen after a successful save.
            activity!!.supportFragmentManager.popBackStack()
        }
    }

    /**
     * Hiding the indicator after showing the error leaves the form ready for another try.
     */
    override fun onUpdateUserFailed(errorMessage: String) {
        if (isAdded) {
            showError(errorMessage)
            showLoading(false)
        }
    }

    /**
     * Resets all seven field errors, so messages from an earlier attempt do not linger into a new
     * validation round.
     */
    override fun clearError() {
        requireView().tlLastName.error = null
        requireView().tlFirstName.error = null
        requireView().tlEmail.error = null
        requireView().tlPassword.error = null
        requireView().tlPasswordConfirmation.error = null
        requireView().tlHeight.error = null
        requireView().tlDOB.error = null
    }

    /**
     * Each flag sets its own field's error independently, and several can be set at once. isGender
     * has no matching field and is never read.
     */
    override fun onEmptyFields(
        isLastName: Boolean,
        isFirstName: Boolean,
        isMail: Boolean,
        isPassword: Boolean,
        isConfirm: Boolean,
        isInValidPassword: Boolean,
        isDifferentPassword: Boolean,
        isGender: Boolean,
        isHeight: Boolean,
        isDateOfBirth: Boolean
    ) {
        if (isLastName) requireView().tlLastName.error =
            getString(R.string.error_message_lname)

        if (isFirstName) requireView().tlFirstName.error =
            getString(R.string.error_message_fname)

        if (isMail) requireView().tlEmail.error =
            getString(R.string.error_message_email)

        if (isPassword) requireView().tlPassword.error =
            getString(R.string.error_message_password)

        // This runs after the empty-password check, on the same field.
        if (isInValidPassword) requireView().tlPassword.error =
            getString(R.string.error_message_password)

        // An empty confirmation and a mismatched one show the same message on the same field.
        if (isConfirm) requireView().tlPasswordConfirmation.error =
            getString(R.string.error_message_confirm_password)

        if (isDifferentPassword) requireView().tlPasswordConfirmation.error =
            getString(R.string.error_message_confirm_password)

        if (isHeight) requireView().tlHeight.error =
            getString(R.string.error_message_height)

        if (isDateOfBirth) requireView().tlDOB.error =
            getString(R.string.error_empty_date_of_birth)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing removes any items already in the menu before the superclass runs, so this
        // screen adds none of its own.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Returns false in every case, so the selection is reported as not consumed even after the
     * home arrow triggers a back press.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == android.R.id.home) {
            hideKeyboard(this)
            activity!!.onBackPressed()
        }

        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the view here means the presenter no longer calls back into this fragment
        // after it is destroyed.
        presenter.detachView()
    }
}
