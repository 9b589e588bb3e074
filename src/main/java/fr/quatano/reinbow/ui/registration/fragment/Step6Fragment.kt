/*
 * Collects the patient's weight and, unless the registration activity's presenter reports isIRC,
 * the date of dialysis start, then hands both raw strings to this fragment's presenter. initUi
 * wires a kg unit drawable, a length filter and a done-key shortcut on the weight field, and a
 * past-only date picker on the date field. Results come back through clearError, onEmptyField and
 * requestNextStep, the last of which forwards the collected data to the hosting RegistrationView.
 * The isIRC flag is read once in initUi and captured by the next button listener, so later changes
 * in the activity are not seen.
 */
package fr.quatano.reinbow.ui.registration.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.hideKeyboard
import fr.quatano.reinbow.data.util.getLocale
import fr.quatano.reinbow.ui.registration.activity.RegistrationActivity
import fr.quatano.reinbow.ui.registration.contract.RegistrationView
import fr.quatano.reinbow.ui.registration.contract.Step6Presenter
import fr.quatano.reinbow.ui.registration.contract.Step6View
import fr.quatano.reinbow.ui.registration.presenter.Step6PresenterImpl
import fr.quatano.reinbow.ui.view.TextDrawable
import kotlinx.android.synthetic.main.fragment_registration_step_6.*
import java.util.Calendar
import java.util.Locale

/**
 * Step 6 : fragment, to complete registration using weight and date of dialysis start information.
 *
 */
class Step6Fragment : BaseFragment<Step6Presenter>(), Step6View {

    override fun initPresenter(): Step6Presenter {
        return Step6PresenterImpl(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_registration_step_6, container, false)
    }

    override fun initUi() {
        // Falls back to false when the host is not a RegistrationActivity or its presenter is
        // null, so the full form with the dialysis date is shown.
        val isIRC = (activity as? RegistrationActivity)?.presenter?.isIRC() ?: false

        // For IRC patients, the weight hint is replaced and the dialysis start date is hidden.
        if (isIRC) {
            actualWeightInputLayout.setHint(getString(R.string.profile_weight_weight))
            actualWeightEditText.setHint(R.string.profile_weight_weight)
            informationDateLabelTextView.visibility = View.GONE
            dateOfDialysisStartInputLayout.visibility = View.GONE
        }

        // Restrict weight size to 4 characters (like 72.5)
        actualWeightEditText.filters = arrayOf(InputFilter.LengthFilter(4))
        // The unit drawable sits outside the typed text, so the field holds only the number, for
        // example "72.5", which is exactly what the next button passes on.
        applyUnit(actualWeightEditText)

        // Pressing done runs the same path as tapping next, including hiding the keyboard;
        // returning true marks the action as handled.
        actualWeightEditText.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_DONE) {
                step6NextButton.performClick()
                true // action found
            } else {
                false
            }
        }

        // Disable possibility to copy/paste date
        dateOfDialysisStartEditText.isLongClickable = false

        // Set Listener on the date edit text to automatically display date picker view when tapped
        dateOfDialysisStartEditText.setOnClickListener { view ->
            val listener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                val date = String.format("%02d/%02d/%d", dayOfMonth, month + 1, year)
                dateOfDialysisStartEditText.setText(date)
            }
            // Each of the three lookups builds its own Calendar, so the picker opens on today's
            // date.
            val year = Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR)
            val month = Calendar.getInstance(Locale.getDefault()).get(Calendar.MONTH)
            val dayOfMonth = Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_MONTH)
            val dialog = DatePickerDialog(view.context, listener, year, month, dayOfMonth)
            // Max date is now minus 86,400,000 ms (one day), so yesterday is the latest selectable
            // day and today cannot be picked.
            dialog.datePicker.maxDate = System.currentTimeMillis() - 1000 * 60 * 60 * 24 // Disable
            // posterior date and
            // accept only past
            dialog.datePicker.touchables[0].performClick()
            dialog.show()
        }

        // Click listener on next button which starts validation
        step6NextButton.setOnClickListener {
            // Hide keyboard if opened
            hideKeyboard()
            // Passes unparsed strings plus the locale and isIRC; all checks happen in the
            // presenter, which answers through this view's callbacks.
            presenter.validateData(
                getLocale(resources),
                actualWeightEditText.text.toString(),
                dateOfDialysisStartEditText.text.toString(),
                isIRC
            )
        }
    }

    /**
     * Also part of Step6View, so the presenter may call it as well; context!! throws if the
     * fragment is not attached.
     */
    override fun applyUnit(editText: EditText) {
        editText.setCompoundDrawables(null, null, TextDrawable.Builder(context!!)
            .setText(R.string.unit_kg)
            .setTypeface(R.font.muli_regular)
            .setTextColor(R.color.dark_black)
            .setTextSize(resources.getDimension(R.dimen.font_medium))
            .build(), null)
    }

    /**
     * Resets both fields so messages from an earlier attempt do not linger when the data is
     * checked again.
     */
    override fun clearError() {
        actualWeightInputLayout.error = null
        dateOfDialysisStartInputLayout.error = null
    }

    /**
     * Each flag sets only its own field's error and leaves the other as it was, so stale messages
     * stay unless clearError ran first.
     */
    override fun onEmptyField(isActualWeight: Boolean, isDateOfDialysisStart: Boolean) {
        if (isActualWeight) {
            actualWeightInputLayout.error = getString(R.string.error_message_weight)
        }
        if (isDateOfDialysisStart) {
            dateOfDialysisStartInputLayout.error = getString(R.string.error_message_dialysis_start_date)
        }
    }

    /**
     * The safe cast means that if the host is not a RegistrationView, the data is silently dropped
     * and no next step opens.
     */
    override fun requestNextStep(data: Map<String, Any?>) {
        (activity as? RegistrationView)?.requestNextView(data)
    }

    companion object {
        /**
         * Creates a new instance of the Step6Fragment ready to be attached to a Registration view.
         *
         * @return returns the Step 6 Fragment.
         */
        fun newInstance(): Step6Fragment {
            val fragment = Step6Fragment()
            // An empty bundle is attached so arguments is non-null for this fragment.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
