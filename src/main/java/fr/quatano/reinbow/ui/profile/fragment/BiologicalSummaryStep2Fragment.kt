/*
 * Shows one questionnaire step with three numeric fields: daily urine quantity and weight gain
 * over the week and over the weekend. The presenter made in initPresenter receives the raw field
 * texts when the next button is tapped and calls back through the view methods below. Those
 * callbacks fill the fields from stored values, set or clear an error on the urine field only, or
 * pass validated data to the activity's ProfileBiologicalSummaryFragment.
 */
package fr.quatano.reinbow.ui.profile.fragment

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.data.model.entity.LiquidInfos
import fr.quatano.reinbow.data.util.checkValidDouble
import fr.quatano.reinbow.data.util.convertNumberToText
import fr.quatano.reinbow.data.util.setTextIfNonZero
import fr.quatano.reinbow.ui.profile.contract.BiologicalSummaryStep2Presenter
import fr.quatano.reinbow.ui.profile.contract.BiologicalSummaryStep2View
import fr.quatano.reinbow.ui.profile.presenter.BiologicalSummaryStep2PresenterImpl
import fr.quatano.reinbow.ui.view.TextDrawable
import kotlinx.android.synthetic.main.fragment_profile_questionnaire_step_2.*

class BiologicalSummaryStep2Fragment : BaseFragment<BiologicalSummaryStep2Presenter>(), BiologicalSummaryStep2View {

    companion object {
        /**
         * Attaches an empty Bundle so arguments is never null for this fragment.
         */
        fun newInstance(): BiologicalSummaryStep2Fragment {
            return BiologicalSummaryStep2Fragment().apply { arguments = Bundle() }
        }
    }

    override fun initPresenter(): BiologicalSummaryStep2Presenter {
        return BiologicalSummaryStep2PresenterImpl(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_questionnaire_step_2, container, false)
    }

    override fun initUi() {
        urineQuantityEditText.apply {
            // The same length cap and number check are applied to all three fields.
            applyInputFilter(this)
        }
        weightGainInWeekEditText.apply {
            applyInputFilter(this)
        }
        weightGainInWeekEndEditText.apply {
            applyInputFilter(this)
        }

        // The unit label drawable goes in the right slot, since the order is left, top, right,
        // bottom.
        urineQuantityEditText.setCompoundDrawables(
                null, null,
                TextDrawable.Builder(context!!)
                        .setText(R.string.unit_ml_per_day)
                        .setTypeface(R.font.muli_regular)
                        .setTextColor(R.color.dark_black)
                        .setTextSize(resources.getDimension(R.dimen.font_medium))
                        .build(),
                null)
        weightGainInWeekEditText.setCompoundDrawables(
                null, null,
                TextDrawable.Builder(context!!)
                        .setText(R.string.unit_l)
                        .setTypeface(R.font.muli_regular)
                        .setTextColor(R.color.dark_black)
                        .setTextSize(resources.getDimension(R.dimen.font_medium))
                        .build(),
                null)
        weightGainInWeekEndEditText.setCompoundDrawables(
                null, null,
                TextDrawable.Builder(context!!)
                        .setText(R.string.unit_l)
                        .setTypeface(R.font.muli_regular)
                        .setTextColor(R.color.dark_black)
                        .setTextSize(resources.getDimension(R.dimen.font_medium))
                        .build(),
                null)

        step2NextButton.also {
            it.setOnClickListener {
                // String templates turn each Editable into a plain String, so an empty field
                // arrives as an empty string and the presenter decides whether it is valid.
                presenter.validateData(
                        "${urineQuantityEditText.text}",
                        "${weightGainInWeekEditText.text}",
                        "${weightGainInWeekEndEditText.text}")
            }
        }

        // Runs after the listeners are set, so any data the presenter sends back lands on fully
        // set-up fields.
        presenter.getUser()
    }

    private fun applyInputFilter(editText: EditText) {
        editText.apply {
            // Assigning a new array replaces any filters the EditText already had; the cap of four
            // characters accepts "1500" but blocks "12000".
            filters = arrayOf(InputFilter.LengthFilter(4))
            checkValidDouble(editText)
        }
    }

    override fun showLiquidInfos(liquidInfos: LiquidInfos?) {
        // A null argument leaves every field unchanged.
        liquidInfos?.also {
            convertNumberToText(urineQuantityEditText, it.urine_by_day)
            // The weight fields go through setTextIfNonZero, while the urine field goes through
            // convertNumberToText.
            setTextIfNonZero(weightGainInWeekEditText, it.weight_on_week)
            setTextIfNonZero(weightGainInWeekEndEditText, it.weight_on_weekend)
        }
    }

    override fun clearError() {
        // Only the urine field's layout shows errors, so this clears the only error this view
        // sets.
        urineQuantityInputLayout.error = null
    }

    override fun onEmptyField() {
        urineQuantityInputLayout.error = getString(R.string.error_message_invalid_field)
    }

    // The parent is found by its class's simple name as tag; if it is missing, the nullable cast
    // gives null and the data is dropped, and activity!! throws if the fragment is detached.
    override fun requestNextStep(data: Map<String, Any>) {
        (activity!!.supportFragmentManager.findFragmentByTag(
                ProfileBiologicalSummaryFragment::class.simpleName) as ProfileBiologicalSummaryFragment?)
                ?.requestNextView(data)
    }

}
