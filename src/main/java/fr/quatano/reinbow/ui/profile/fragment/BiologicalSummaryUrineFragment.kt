/*
 * Shows a form of urine measurements with unit labels, fills it from loaded data and passes the
 * entered values on to a parent fragment. initUi prepares each input through applyUnit and adds
 * watchers that recompute the protein and salt fields from the urea and sodium fields. It then
 * asks the presenter for the user and wires the objective checkboxes and the next button.
 * showIRCInfos writes stored values back into the same fields and checks the matching objective.
 * The next button packs the fields into an IrcInfo inside a map and hands the map to the
 * ProfileBiologicalSummaryFragment found by its tag.
 */
package fr.quatano.reinbow.ui.profile.fragment

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.textfield.TextInputEditText
import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.data.model.entity.IrcInfo
import fr.quatano.reinbow.data.util.checkValidDouble
import fr.quatano.reinbow.data.util.convertNumberToText
import fr.quatano.reinbow.data.util.setTextIfNonZero
import fr.quatano.reinbow.data.util.toDoubleWithComma
import fr.quatano.reinbow.ui.view.TextDrawable
import kotlinx.android.synthetic.main.fragment_biological_summary_urine.view.*

class BiologicalSummaryUrineFragment : BaseFragment<StepUrinePresenter>(), StepUrineView {

    // Gives the presenter this fragment as its view, so presenter results can call back into it.
    override fun initPresenter(): StepUrinePresenter = StepUrinePresenterImpl(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_biological_summary_urine, container, false)
    }

    override fun initUi() {
        with(requireView()) {
            applyUnit(dfgEditText, R.string.dfg_unit)

            applyUnit(urineQuantityEditText, R.string.unit_ml_per_day)

            applyUnit(urineUreaEdit, R.string.urea_unit)

            applyUnit(urineProteinEdit, R.string.g_per_day)

            applyUnit(urineSodiumEdit, R.string.urea_unit)

            applyUnit(urineSaltEdit, R.string.g_per_day)

            // Derive the protein value from the urea value
            urineUreaEdit.addTextChangedListener(object : TextWatcher {

                // Runs after every edit, and text that does not convert leaves the protein field
                // unchanged; for example, a urea of 10 writes 10 / 5.0 = 2.
                override fun afterTextChanged(p0: Editable?) {
                    p0.toString().toDoubleWithComma()?.let { number ->
                        urineProteinEdit.convertNumberToText(number / 5.0)
                    }
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            })

            // Derive the salt value from the sodium value
            urineSodiumEdit.addTextChangedListener(object : TextWatcher {

                // This follows the urea pattern: a sodium of 34 writes 34 / 17 = 2 into the salt
                // field, and because number is a Double the division keeps fractions.
                override fun afterTextChanged(p0: Editable?) {
                    p0.toString().toDoubleWithComma()?.let { number ->
                        urineSaltEdit.convertNumberToText(number / 17)
                    }
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            })

            // The presenter is called after the watchers are attached, so any values later written
            // into the urea and sodium fields also update protein and salt.
            presenter.getUser()

            val objectives = listOf(
                    objective0_4,
                    objective0_6,
                    objective0_8,
                    objective1)

            // Only one objective can be checked at a time
            objectives.forEach { checkbox ->
                checkbox.setOnClickListener {
                    // Checking a box clears the other three, while unchecking it leaves none
                    // checked, which the next button reads as a null objective.
                    if (checkbox.isChecked) {
                        objectives.forEach { button ->
                            button.isChecked = button == checkbox
                        }
                    }
                }
            }

            nextButton.setOnClickListener {
                // The boxes are tested in this order, so 0.4 would win if several were ever
                // checked together.
                val proteinObjective = when {
                    objective0_4.isChecked -> 0.4
                    objective0_6.isChecked -> 0.6
                    objective0_8.isChecked -> 0.8
                    objective1.isChecked -> 1.0
                    else -> {
                        null
                    }
                }

                val dfg = dfgEditText.text?.toDoubleWithComma()
                val ureaInUrine = urineUreaEdit.text?.toDoubleWithComma()
                val natriuria = urineSodiumEdit.text?.toDoubleWithComma()

                // key_irc_info is always present, and only the dfg, urea and sodium fields are
                // read; the derived protein and salt fields are not.
                val map: MutableMap<String, Any> = mutableMapOf(
                        "key_irc_info" to IrcInfo(
                                urine_dfg = dfg,
                                urine_urea = ureaInUrine,
                                urine_sodium = natriuria,
                                protein_objective = proteinObjective))

                // key_diurese is added only when the quantity converts to a number, so a blank
                // field leaves the key out instead of storing null.
                urineQuantityEditText.text?.toDoubleWithComma()?.let {
                    map.put("key_diurese", it)
                }

                // If no fragment carries this simple-class-name tag, the click does nothing.
                val profileFragment = requireActivity().supportFragmentManager.findFragmentByTag(ProfileBiologicalSummaryFragment::class.simpleName)
                if (profileFragment != null) {
                    (profileFragment as ProfileBiologicalSummaryFragment).requestNextView(map)
                }
            }
        }
    }

    override fun showIRCInfos(ircInfo: IrcInfo?, urine: Double?) {
        with(requireView()) {
            setTextIfNonZero(urineQuantityEditText, urine)
            setTextIfNonZero(urineUreaEdit, ircInfo?.urine_urea)
            setTextIfNonZero(urineSodiumEdit, ircInfo?.urine_sodium)
            setTextIfNonZero(dfgEditText, ircInfo?.urine_dfg)

            // Only exact Double values match: a null info, a null objective or any other number
            // checks nothing, and boxes that are already checked stay checked.
            when (ircInfo?.protein_objective) {
                1.0 -> objective1
                0.8 -> objective0_8
                0.6 -> objective0_6
                0.4 -> objective0_4
                else -> {
                    null
                }
            }?.isChecked = true
        }
    }

    fun applyUnit(editText: TextInputEditText, unit: Int) {
        // Assigning a new array replaces any filters already on the field and limits input to six
        // characters.
        editText.filters = arrayOf(InputFilter.LengthFilter(6))
        editText.checkValidDouble()
        // The padding is in pixels, and the unit drawable goes in the right slot, after the text.
        editText.compoundDrawablePadding = 36
        editText.setCompoundDrawables(null, null, TextDrawable.Builder(requireContext())
                .setText(unit)
                .setTypeface(R.font.muli_regular)
                .setTextColor(R.color.dark_black)
                .setTextSize(resources.getDimension(R.dimen.font_medium))
                .build(), null)
    }

    companion object {
        fun newInstance() = BiologicalSummaryUrineFragment()
    }
}
