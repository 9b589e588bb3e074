package fr.quatano.reinbow.ui.registration.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.hideKeyboard
import fr.quatano.reinbow.data.util.getLocale
import fr.quatano.reinbow.ui.registration.contract.RegistrationView
import fr.quatano.reinbow.ui.registration.contract.Step5Presenter
import fr.quatano.reinbow.ui.registration.contract.Step5View
import fr.quatano.reinbow.ui.registration.presenter.Step5PresenterImpl
import fr.quatano.reinbow.ui.view.TextDrawable
import kotlinx.android.synthetic.main.fragment_registration_step_5.*

/**
 * Step 5 : fragment, to complete registration using height and birth date information.
 *
 */
class Step5Fragment : BaseFragment<Step5Presenter>(), Step5View {

    override fun initPresenter(): Step5Presenter {
        return Step5PresenterImpl(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_registration_step_5, container, false)
    }

    override fun initUi() {
        // Disable possibility to copy/paste date
        dateOfBirthEditText.isLongClickable = false

        // Set Listener on the date edit text to automatically display date picker view when tapped
        dateOfBirthEditText.setOnClickListener { view ->
            val listener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                val date = String.format("%02d/%02d/%d", dayOfMonth, month + 1, year)
                // Picker months are zero-based, so month + 1 is needed; e.g. 5 March 1980 becomes
                // "05/03/1980", zero-padded day/month/year.
                dateOfBirthEditText.setText(date)
            }
            // The picker opens on 1 January 1980, since month 0 is January.
            val dialog = DatePickerDialog(view.context, listener, 1980, 0, 1)
            // Clicks the first touchable view of the picker before it is shown, so this depends on
            // the picker exposing at least one touchable view.
            dialog.datePicker.touchables[0].performClick()
            dialog.show()
        }

        // Compound drawable to set right on edit text the drawable which fills cm measurement.
        // By this way, the input can be computed with usual value setter or getter (like 175 for 1m75
        // cm)
        heightEditText.setCompoundDrawables(null, null, TextDrawable.Builder(context!!)
            .setText(R.string.unit_cm)
            .setTypeface(R.font.muli_regular)
            .setTextColor(R.color.dark_black)
            .setTextSize(resources.getDimension(R.dimen.font_medium))
            .build(), null)
        // Restrict height size to 3 characters (like 100 or 200)
        heightEditText.filters = arrayOf(InputFilter.LengthFilter(3))

        // Custom defined action when keyboard done button is triggered
        heightEditText.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Hides the keyboard, then reuses the next button's click so Done runs the same
                // validation path; returning true marks the action as handled.
                hideKeyboard()
                step5NextButton.performClick()
                true // action found
            } else {
                false
            }
        }

        // Click listener on next button which starts the date and height validation
        step5NextButton.setOnClickListener {
            // Raw field text is sent with the resource locale; nothing is checked here before
            // validation.
            presenter.validateData(
                getLocale(resources),
                dateOfBirthEditText.text.toString(),
                heightEditText.text.toString()
            )
        }
    }

    override fun clearError() {
        dateOfBirthInputLayout.error = null
        heightInputLayout.error = null
    }

    // Each flag sets its own error independently, so both fields can show an error at once.
    override fun onEmptyField(isDateOfBirth: Boolean, isHeight: Boolean) {
        if (isDateOfBirth) {
            dateOfBirthInputLayout.error = getString(R.string.error_empty_date_of_birth)
        }
        if (isHeight) {
            heightInputLayout.error = getString(R.string.error_message_height)
        }
    }

    // Data is forwarded only when the host activity implements RegistrationView; otherwise it is
    // dropped.
    override fun requestNextStep(data: Map<String, Any?>) {
        (activity as? RegistrationView)?.requestNextView(data)
    }

    companion object {
        /**
         * Creates a new instance of the Step5Fragment ready to be attached to a Registration view.
         *
         * @return returns the Step 5 Fragment.
         */
        fun newInstance(): Step5Fragment {
            val fragment = Step5Fragment()
            // An empty Bundle keeps arguments non-null for the fragment.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
