/*
 * Runs the diabetes step of the profile treatment flow. A yes/no choice reveals a details section
 * with type and last-visit radio groups, free-text treatment and frequency, an HbA1c percentage
 * field and a last-measure date chosen in a dialog. initUi wires every listener and then asks the
 * presenter for the user, which is how showDiabeticInfo gets called to prefill the form. The
 * register button turns the radio choices into number codes and passes all fields to
 * presenter.validateData. The view methods at the end show errors or forward the data to the
 * parent ProfileTreatmentFragment. Reading and prefilling use the same codes (type 1 or 2; months
 * 1, 6, 12 or 24), so a change to one must be made in both.
 */
package fr.quatano.reinbow.ui.profile.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton

import androidx.core.widget.NestedScrollView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import es.dmoral.toasty.Toasty

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.data.model.entity.DiabetesInfo
import fr.quatano.reinbow.data.util.checkValidDouble
import fr.quatano.reinbow.data.util.getFormattedDate
import fr.quatano.reinbow.data.util.getLocale
import fr.quatano.reinbow.data.util.setTextIfNonZero
import fr.quatano.reinbow.ui.profile.contract.TreatmentStep2Presenter
import fr.quatano.reinbow.ui.profile.contract.TreatmentStep2View
import fr.quatano.reinbow.ui.profile.presenter.TreatmentStep2PresenterImpl
import fr.quatano.reinbow.ui.view.TextDrawable

import java.util.Calendar
import java.util.Locale

/**
 * Views are looked up with findViewById each time they are used, so no view references are kept
 * between calls or across view recreation.
 */
class TreatmentStep2Fragment : BaseFragment<TreatmentStep2Presenter>(), TreatmentStep2View {
    companion object {
        /**
         * The arguments bundle is empty because this step takes no parameters.
         */
        fun newInstance() =
            TreatmentStep2Fragment().apply {
                arguments = Bundle().apply {
                }
            }
    }

    override fun initPresenter(): TreatmentStep2Presenter =
        TreatmentStep2PresenterImpl(
            view = this
        )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_profile_treatment_step_2, container, false)

    override fun initUi() {
        // LengthFilter(4) caps the entry at four characters, and the decimal separator counts
        // toward that limit, so "12.5" fits but "12.55" does not.
        requireView().findViewById<TextInputEditText>(R.id.hba1cRateEditText).filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(4))
        requireView().findViewById<TextInputEditText>(R.id.hba1cRateEditText).checkValidDouble()
        // The value 36 is in pixels, so the gap before the percent sign changes with screen
        // density.
        requireView().findViewById<TextInputEditText>(R.id.hba1cRateEditText).compoundDrawablePadding =
            36
        // The unit is passed as the third argument, which is the right-side drawable, so the
        // percent sign sits after the typed number.
        requireView().findViewById<TextInputEditText>(R.id.hba1cRateEditText)
            .setCompoundDrawables(
                null, null, TextDrawable.Builder(requireContext())
                    .setText(R.string.unit_percent)
                    .setTypeface(R.font.muli_regular)
                    .setTextColor(R.color.dark_black)
                    .setTextSize(
                        resources.getDimension(R.dimen.font_medium)
                    )
                    .build(), null
            )
        // Choosing yes shows the register button and the details section, then scrolls to that
        // section.
        requireView().findViewById<RadioButton>(R.id.rbIsDiabeticYes)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    requireView().findViewById<Button>(R.id.registerButton).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llDiabetic).visibility =
                        View.VISIBLE
                    // post delays the scroll until after layout has run. Without it,
                    // llDiabetic.top would still hold the value it had while GONE, and the scroll
                    // would land in the wrong place.
                    requireView().findViewById<NestedScrollView>(R.id.scrollViewFragment9)
                        .post {
                            requireView().findViewById<NestedScrollView>(R.id.scrollViewFragment9)
                                .smoothScrollTo(
                                    0, requireView().findViewById<LinearLayout>(R.id.llDiabetic)
                                        .top
                                )
                        }
                }
            }
        // Choosing no only hides the details section. The values already entered there stay in the
        // fields and are still read and sent when the user taps register.
        requireView().findViewById<RadioButton>(R.id.rbIsDiabeticNo)
            .setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    requireView().findViewById<Button>(R.id.registerButton).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llDiabetic).visibility =
                        View.GONE
                }
            }
        // Long click is turned off, so the text selection menu does not open on the date field.
        requireView().findViewById<TextInputEditText>(R.id.lastMeasureDateEditText).isLongClickable =
            false
        requireView().findViewById<TextInputEditText>(R.id.lastMeasureDateEditText)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(clickedView: View?) {
                    // DatePicker months start at zero, which is why the code adds 1. For example,
                    // day 5 with month index 2 is written as "05/03/" followed by the four-digit
                    // year.
                    val mDateSetListener =
                        DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
                            requireView().findViewById<TextInputEditText>(R.id.lastMeasureDateEditText)
                                .setText(
                                    String.format(
                                        "%02d/%02d/%d",
                                        dayOfMonth,
                                        month + 1,
                                        year
                                    )
                                )
                        }
                    // The dialog always opens on today's date, read from three separate Calendar
                    // instances. It does not start from a date already shown in the field.
                    val datePickerDialog = DatePickerDialog(
                        clickedView!!.context, mDateSetListener, Calendar.getInstance(
                            Locale.getDefault()
                        )[Calendar.YEAR], Calendar.getInstance(Locale.getDefault())[Calendar.MONTH], Calendar.getInstance(
                            Locale.getDefault()
                        )[
                        Calendar.DAY_OF_MONTH
                        ]
                    )
                    // Setting maxDate to the current time blocks choosing a future date.
                    datePickerDialog.datePicker.maxDate = System.currentTimeMillis()
                    datePickerDialog.datePicker.touchables[0].performClick()
                    datePickerDialog.show()
                }
            })
        requireView().findViewById<Button>(R.id.registerButton)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // If neither yes nor no is checked, the answer counts as not diabetic.
                    val isDiabetic: Boolean =
                        requireView().findViewById<RadioButton>(R.id.rbIsDiabeticYes).isChecked
                    val diabeticType: Int? =
                        if (requireView().findViewById<RadioButton>(R.id.rbDiabeticTypeI)?.isChecked!!) {
                            1
                        } else
                            if (requireView().findViewById<RadioButton>(R.id.rbDiabeticTypeII)?.isChecked!!) {
                                2
                            } else null
                    // The last-visit choice becomes a number of months, or null when none is
                    // checked.
                    val lastVisit: Int? =
                        if (requireView().findViewById<RadioButton>(R.id.rb1Month)?.isChecked!!) {
                            1
                        } else if (requireView().findViewById<RadioButton>(R.id.rb6Month)?.isChecked!!) {
                            6
                        } else if (requireView().findViewById<RadioButton>(R.id.rb1Year)?.isChecked!!) {
                            12
                        } else if (requireView().findViewById<RadioButton>(R.id.rb2Year)?.isChecked!!) {
                            24
                        } else null
                    // text.toString() never returns null, so these values are empty strings when
                    // left blank even though the types allow null.
                    val hba1cRate: String? =
                        requireView().findViewById<TextInputEditText>(R.id.hba1cRateEditText).text.toString()
                    val lastMeasureDate: String? =
                        requireView().findViewById<TextInputEditText>(R.id.lastMeasureDateEditText).text.toString()
                    presenter.validateData(
                        isDiabetic = isDiabetic,
                        type = diabeticType,
                        months_since_last_visit = lastVisit,
                        treatment = requireView().findViewById<TextInputEditText>(R.id.treatmentEditText).text.toString(),
                        frequency = requireView().findViewById<TextInputEditText>(R.id.frequencyEditText).text.toString(),
                        hba1c_rate = hba1cRate,
                        last_measure_date = lastMeasureDate,
                    )
                }
            })
        // This runs after the listeners are attached. When showDiabeticInfo later checks the yes
        // or no button, the listeners show or hide the section just as a tap would.
        presenter.getUser()
    }

    /**
     * When diabetesInfo is null nothing is prefilled, and this includes the yes/no choice even if
     * isDiabetic is known.
     */
    override fun showDiabeticInfo(isDiabetic: Boolean?, diabetesInfo: DiabetesInfo?) {
        diabetesInfo?.let {
            isDiabetic?.let {
                if (isDiabetic == true) {
                    requireView().findViewById<RadioButton>(R.id.rbIsDiabeticYes).isChecked = true
                } else if (isDiabetic == false) {
                    requireView().findViewById<RadioButton>(R.id.rbIsDiabeticNo).isChecked = true
                }
            }
            // Any type code other than 1 or 2 leaves both type buttons unchecked.
            when (diabetesInfo.diabete_type) {
                1 -> requireView().findViewById<RadioButton>(R.id.rbDiabeticTypeI).isChecked = true
                2 -> requireView().findViewById<RadioButton>(R.id.rbDiabeticTypeII).isChecked = true
                else -> {
                }
            }
            // Any month count outside 1, 6, 12 and 24 leaves every last-visit button unchecked.
            when (diabetesInfo.months_since_last_visit) {
                1 -> requireView().findViewById<RadioButton>(R.id.rb1Month).isChecked = true
                6 -> requireView().findViewById<RadioButton>(R.id.rb6Month).isChecked = true
                12 -> requireView().findViewById<RadioButton>(R.id.rb1Year).isChecked = true
                24 -> requireView().findViewById<RadioButton>(R.id.rb2Year).isChecked = true
                else -> {
                }
            }
            // A null or empty treatment sets the field to an empty string.
            requireView().findViewById<TextInputEditText>(R.id.treatmentEditText).setText(
                if (diabetesInfo.treatment != null && diabetesInfo.treatment!!.isNotEmpty())
                    diabetesInfo.treatment else ""
            )
            requireView().findViewById<TextInputEditText>(R.id.frequencyEditText).setText(
                if (diabetesInfo.frequency != null && diabetesInfo.frequency!!.isNotEmpty())
                    diabetesInfo.frequency else ""
            )
            // -1 marks a missing rate
            requireView().findViewById<TextInputEditText>(R.id.hba1cRateEditText)
                .setTextIfNonZero(if (diabetesInfo.hba1c_rate != -1.0) diabetesInfo.hba1c_rate else 0.0)
            // The stored year-month-day date is rewritten as day/month/year, the same format the
            // date picker writes, so both sources look the same to validation.
            diabetesInfo.last_measure_date?.let {
                requireView().findViewById<TextInputEditText>(R.id.lastMeasureDateEditText)
                    .setText(
                        diabetesInfo.last_measure_date!!.getFormattedDate(
                            "yyyy-MM-dd", "dd/MM/yyyy",
                            resources.getLocale()
                        )
                    )
            }
        }
    }

    /**
     * Only the date error is cleared here. The type error is a toast and has nothing to clear.
     */
    override fun clearError() {
        requireView().findViewById<TextInputLayout>(R.id.lastMeasureDateInputLayout).error = null
    }

    /**
     * The two flags are checked on their own, so both messages can appear at once: a toast for a
     * missing type and a field error under the date.
     */
    override fun onEmptyField(isDiabeticType: Boolean, isLastMeasureDate: Boolean) {
        if (isDiabeticType) {
            Toasty.error(
                requireActivity(),
                getString(R.string.error_message_diabete_type)
            ).show()
        }

        if (isLastMeasureDate) {
            requireView().findViewById<TextInputLayout>(R.id.lastMeasureDateInputLayout).error =
                getString(R.string.error_message_diabete_last_visit)
        }
    }

    /**
     * The parent is found by the tag equal to the class's simple name. If no fragment has that
     * tag, nothing happens and the data is not passed on. If another fragment uses that tag, the
     * cast throws.
     */
    override fun requestNextStep(data: Map<String, Any>) {
        val fm = requireActivity().supportFragmentManager
        val fragment = fm.findFragmentByTag(ProfileTreatmentFragment::class.simpleName)
        fragment?.let { f -> (f as ProfileTreatmentFragment).requestNextView(data, true) }
    }
}
