/*
 * Collects the first step of a profile questionnaire: four weights in kilograms and a dialysis
 * start date, prefilled from data the presenter loads. initUi wires the unit suffixes, the date
 * picker and the next button, which hands the raw field strings and the parent's isIRC flag to
 * presenter.validateData. The presenter answers through clearError, onEmptyField or
 * requestNextStep. That last call forwards the data to the ProfileBiologicalSummaryFragment found
 * by tag in the activity. resetUI switches hints and hides the date fields when that parent
 * reports isIRC.
 */
package fr.quatano.reinbow.ui.profile.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputFilter
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.google.android.material.textfield.TextInputEditText
import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.hideKeyboard
import fr.quatano.reinbow.data.model.entity.WeightInfos
import fr.quatano.reinbow.data.util.checkValidDouble
import fr.quatano.reinbow.data.util.getFormattedDate
import fr.quatano.reinbow.data.util.getLocale
import fr.quatano.reinbow.data.util.setTextIfNonZero
import fr.quatano.reinbow.ui.profile.contract.BiologicalSummaryStep1Presenter
import fr.quatano.reinbow.ui.profile.contract.BiologicalSummaryStep1View
import fr.quatano.reinbow.ui.profile.contract.ProfileBiologicalSummaryPresenter
import fr.quatano.reinbow.ui.profile.presenter.BiologicalSummaryStep1PresenterImpl
import fr.quatano.reinbow.ui.view.TextDrawable
import kotlinx.android.synthetic.main.fragment_profile_questionnaire_step_1.*
import java.util.Calendar
import java.util.Locale

class BiologicalSummaryStep1Fragment : BaseFragment<BiologicalSummaryStep1Presenter>(), BiologicalSummaryStep1View {

    companion object {
        /**
         * The Bundle is empty, so arguments is non-null but carries no keys.
         */
        fun newInstance(): BiologicalSummaryStep1Fragment {
            val fragment = BiologicalSummaryStep1Fragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

    }

    override fun initPresenter() = BiologicalSummaryStep1PresenterImpl(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_questionnaire_step_1, container, false)
    }

    override fun initUi() {
        // All four weight fields get the same four-character limit, number check and kg suffix.
        applyUnit(actualWeightEditText)
        applyUnit(weightMonthAgoEditText)
        applyUnit(weightSixMonthAgoEditText)
        applyUnit(weightAYearAgoEditText)

        // The field is only filled through the picker on click, and long-press is switched off on
        // it.
        dateOfDialysisStartEditText.isLongClickable = false
        dateOfDialysisStartEditText.setOnClickListener {
            // The picker opens on today's date. monthOfYear is zero-based, hence the +1, so 5
            // March 2020 arrives as (2020, 2, 5) and becomes "05/03/2020". This is the same
            // dd/MM/yyyy form that showWeightInfos writes.
            val datePickerDialog = DatePickerDialog(it.context, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                val selectedDate = String.format("%02d/%02d/%d", dayOfMonth, monthOfYear + 1, year)
                dateOfDialysisStartEditText.setText(selectedDate)
            }, Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR),
                Calendar.getInstance(Locale.getDefault()).get(Calendar.MONTH),
                Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_MONTH))
            // Only dates up to yesterday can be picked
            datePickerDialog.datePicker.maxDate = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS
            datePickerDialog.datePicker.getTouchables()[0].performClick()
            datePickerDialog.show()

        }
        // Done on the six-months field hides the keyboard and runs the next button's submit path.
        // Returning true consumes that action, while any other action returns false and keeps
        // default handling.
        weightSixMonthAgoEditText.setOnEditorActionListener { v, actionId, event ->
            return@setOnEditorActionListener when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    hideKeyboard()
                    step1NextButton.performClick()
                    true
                }
                else -> false
            }

        }
        step1NextButton.setOnClickListener {
            // If the parent fragment is not found, isIRC falls back to false, matching the non-IRC
            // branch of resetUI.
            presenter.validateData(actualWeightEditText.text.toString(),
                    weightMonthAgoEditText.text.toString(),
                    weightSixMonthAgoEditText.text.toString(),
                    weightAYearAgoEditText.text.toString(),
                    dateOfDialysisStartEditText.text.toString(), getParentPresenter()?.isIRC() ?: false);
        }

        // The user is requested after every listener is set. Results come back through
        // showWeightInfos.
        presenter.getUser();


    }

    fun resetUI() {
        // A missing parent presenter counts as non-IRC, so the date field and its label stay
        // visible.
        if (getParentPresenter()?.isIRC() ?: false) {
            actualWeightEditText.setHint(R.string.profile_weight_weight)
            actualWeightInputLayout.setHint(getString(R.string.profile_weight_weight))
            dateOfDialysisStartInputLayout.visibility = View.GONE
            informationDateLabelTextView.visibility = View.GONE
        } else {
            actualWeightEditText.setHint(R.string.registration_weight_label)
            actualWeightInputLayout.setHint(getString(R.string.registration_weight_label))
            dateOfDialysisStartInputLayout.visibility = View.VISIBLE
            informationDateLabelTextView.visibility = View.VISIBLE
        }
    }

    override fun applyUnit(editText: TextInputEditText) {
        // Four characters include any decimal separator, so "72.5" fits but "102.5" does not.
        editText.filters = arrayOf(InputFilter.LengthFilter(4))
        editText.checkValidDouble()
        // compoundDrawablePadding is in pixels, so the gap to the kg suffix does not scale with
        // screen density.
        editText.compoundDrawablePadding = 36
        editText.setCompoundDrawables(null, null, TextDrawable.Builder(requireContext())
                .setText(R.string.unit_kg)
                .setTypeface(R.font.muli_regular)
                .setTextColor(R.color.dark_black)
                .setTextSize(resources.getDimension(R.dimen.font_medium))
                .build(), null
        )
    }

    override fun showWeightInfos(weightInfos: WeightInfos?) {
        // A null weightInfos leaves every field as it was.
        if (weightInfos != null) {
            actualWeightEditText.setTextIfNonZero(weightInfos.dry_weight)
            weightMonthAgoEditText.setTextIfNonZero(weightInfos.weight_one_month_ago)
            weightSixMonthAgoEditText.setTextIfNonZero(weightInfos.weight_six_months_ago)
            weightAYearAgoEditText.setTextIfNonZero(weightInfos.weight_one_year_ago)
            weightInfos.dialysis_date?.let {
                // The stored date is converted from yyyy-MM-dd to the picker's format, for example
                // "2020-03-05" to "05/03/2020". This only happens when dialysis_date is non-null.
                dateOfDialysisStartEditText.setText(getFormattedDate(it, "yyyy-MM-dd", "dd/MM/yyyy", getLocale(resources)))
            }
        }
    }

    /**
     * Only the actual-weight and date layouts ever receive errors, so these two are the only ones
     * cleared.
     */
    override fun clearError() {
        actualWeightInputLayout.error = null
        dateOfDialysisStartInputLayout.error = null
    }

    /**
     * Each flag is applied independently, so both errors can show at once. A false flag leaves an
     * earlier error in place until clearError runs.
     */
    override fun onEmptyField(isActualWeight: Boolean, isDateOfDialysisStart: Boolean) {
        if (isActualWeight) {
            actualWeightInputLayout.error = getString(R.string.error_message_weight)
        }
        if (isDateOfDialysisStart) {
            dateOfDialysisStartInputLayout.error = getString(R.string.error_message_dialysis_start_date)
        }
    }

    override fun requestNextStep(data: Map<String, Any>) {
        // With no fragment under that tag the data is dropped without notice. The plain cast
        // throws if another fragment type holds the tag, whereas getParentPresenter uses as? and
        // yields null.
        requireActivity().supportFragmentManager.findFragmentByTag(ProfileBiologicalSummaryFragment::class.simpleName)?.let { fragment ->
            (fragment as ProfileBiologicalSummaryFragment).requestNextView(data)
        }
    }

    /**
     * The parent must be added under ProfileBiologicalSummaryFragment's simple class name.
     * requireActivity throws if this fragment is not attached.
     */
    fun getParentPresenter(): ProfileBiologicalSummaryPresenter? {
        return (requireActivity().supportFragmentManager.findFragmentByTag(ProfileBiologicalSummaryFragment::class.simpleName) as? ProfileBiologicalSummaryFragment)?.presenter
    }

}
