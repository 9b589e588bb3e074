/*
 * Shows a form for the latest check-up date and four lab values, and hands the raw entries to the
 * presenter when the register button is pressed. Stored check-up data is written back into the
 * same fields through showCheckUpInfos, and requestNextStep forwards the data to the
 * ProfileBiologicalSummaryFragment found by tag. A popup built for the consult button is kept in
 * popupView so that the lifecycle callbacks and the back handler can dismiss it. initUi uses
 * requireView, so it has to run after the view is inflated.
 */
package fr.quatano.reinbow.ui.profile.fragment

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.textfield.TextInputEditText
import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.data.model.entity.CheckUp
import fr.quatano.reinbow.data.util.checkValidDouble
import fr.quatano.reinbow.data.util.getFormattedDate
import fr.quatano.reinbow.data.util.getLocale
import fr.quatano.reinbow.data.util.setTextIfNonZero
import fr.quatano.reinbow.ui.home.activity.MainActivity
import fr.quatano.reinbow.ui.profile.contract.BiologicalSummaryStep3Presenter
import fr.quatano.reinbow.ui.profile.contract.BiologicalSummaryStep3View
import fr.quatano.reinbow.ui.profile.presenter.BiologicalSummaryStep3PresenterImpl
import fr.quatano.reinbow.ui.view.PopView
import fr.quatano.reinbow.ui.view.TextDrawable
import java.util.Calendar
import java.util.Locale

class BiologicalSummaryStep3Fragment : BaseFragment<BiologicalSummaryStep3Presenter>(), BiologicalSummaryStep3View {

    /**
     * Set only in makePopView when the popup is built; null until then, which the safe calls in
     * the lifecycle callbacks allow for.
     */
    var popupView: PopView? = null

    companion object {

        /**
         * Creates a new instance of this fragment.
         * @return A new instance of fragment BiologicalSummaryStep3Fragment.
         */
        fun newInstance() =
            BiologicalSummaryStep3Fragment().apply {
                // The bundle is empty because the fragment takes no parameters.
                arguments = Bundle().apply {
                }
            }
    }

    override fun initPresenter(): BiologicalSummaryStep3Presenter = BiologicalSummaryStep3PresenterImpl(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Passing this as the owner ties the callback to the fragment's lifecycle; it is
        // constructed disabled (false), so handleOnBackPressed runs only while something has
        // enabled it.
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                popupView?.dismiss()
            }
        })
    }

    /**
     * The popup is dismissed on pause, on view destruction and on detach, so dismiss can be
     * reached several times for the same popup.
     */
    override fun onPause() {
        super.onPause()
        popupView?.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        popupView?.dismiss()
    }

    override fun onDetach() {
        super.onDetach()
        popupView?.dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_questionnaire_step_3, container, false)
    }

    override fun initUi() {
        // Turns off the long-press menu on the date field; the click listener below opens a date
        // picker that writes the field instead.
        requireView().findViewById<TextInputEditText>(R.id.latestCheckUpEditText).isLongClickable = false
        requireView().findViewById<TextInputEditText>(R.id.latestCheckUpEditText).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // DatePicker months are zero-based, hence month + 1: day 5 with month index 2
                // gives "05/03/" followed by the year, the same dd/MM/yyyy form that
                // showCheckUpInfos writes.
                val listener = DatePickerDialog.OnDateSetListener() { datePicker, year, month, day ->
                    // Display Selected date in textbox
                    requireView().findViewById<TextInputEditText>(R.id.latestCheckUpEditText).setText(String.format("%02d/%02d/%d", day, month + 1, year))
                }

                // The picker opens on today's year, month and day, each read from a fresh
                // Calendar.
                val datePickerDialog = DatePickerDialog(
                    v!!.context,
                    listener,
                    Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR),
                    Calendar.getInstance(Locale.getDefault()).get(Calendar.MONTH),
                    Calendar.getInstance(Locale.getDefault()).get(Calendar.DAY_OF_MONTH)
                )

                // Caps the selectable date at the current instant, so a check-up cannot be dated
                // in the future.
                datePickerDialog.datePicker.maxDate = System.currentTimeMillis()

                datePickerDialog.datePicker.getTouchables()[0].performClick()

                datePickerDialog.show()
            }
        })

        // Each lab field gets the checkValidDouble setup and a unit suffix drawn at its end.
        applyUnit(requireView().findViewById<TextInputEditText>(R.id.albumineEditText), R.string.unit_gram_per_litre)
        applyUnit(requireView().findViewById<TextInputEditText>(R.id.kaliemiaEditText), R.string.unit_mmol_per_litre)
        applyUnit(requireView().findViewById<TextInputEditText>(R.id.phosphorEditText), R.string.unit_mmol_per_litre)
        applyUnit(requireView().findViewById<TextInputEditText>(R.id.natremiaEditText), R.string.unit_mg_per_litre)

        requireView().findViewById<Button>(R.id.registerButton).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {

                // get Date
                val date = requireView().findViewById<TextInputEditText>(R.id.latestCheckUpEditText).text.toString()

                // get the lab values
                val albumin = requireView().findViewById<TextInputEditText>(R.id.albumineEditText).text.toString()
                val kaliemia = requireView().findViewById<TextInputEditText>(R.id.kaliemiaEditText).text.toString()
                val phosphor = requireView().findViewById<TextInputEditText>(R.id.phosphorEditText).text.toString()
                val natremia = requireView().findViewById<TextInputEditText>(R.id.natremiaEditText).text.toString()

                // The values go to the presenter as raw strings, possibly empty; any parsing or
                // validation happens there.
                presenter.validateData(date, albumin, kaliemia, phosphor, natremia)
            }
        })

        // Adds " : " after the localized label text.
        requireView().findViewById<TextView>(R.id.step8LabelTextView).text =
            String.format("%s : ", getString(R.string.registration_step8_label))

        // PopView serves as the touch listener here; if context is null, the listener is null and
        // no popup is built.
        requireView().findViewById<AppCompatImageButton>(R.id.consultImageButton).setOnTouchListener(
            context?.let { makePopView(it) }
        )

        // Called last, so any values later written by showCheckUpInfos land in fields whose
        // listeners and unit drawables are already in place.
        presenter.getUser()
    }

    /**
     * context!! throws if the fragment is not attached; the unit is rendered as a TextDrawable
     * placed in the right-hand compound drawable slot.
     */
    override fun applyUnit(editText: EditText, unit: Int) {

        checkValidDouble(editText)

        editText.setCompoundDrawables(null, null,
            TextDrawable.Builder(context!!)
                .setText(unit)
                .setTypeface(R.font.muli_regular)
                .setTextColor(R.color.dark_black)
                .setTextSize(resources.getDimension(R.dimen.font_medium))
                .build(), null)
    }

    /**
     * A null checkUp leaves every field as it is.
     */
    override fun showCheckUpInfos(checkUp: CheckUp?) {

        if (checkUp != null) {
            setTextIfNonZero(requireView().findViewById<TextInputEditText>(R.id.albumineEditText), checkUp.albuminemia)
            setTextIfNonZero(requireView().findViewById<TextInputEditText>(R.id.kaliemiaEditText), checkUp.kalemia)
            setTextIfNonZero(requireView().findViewById<TextInputEditText>(R.id.phosphorEditText), checkUp.phosphatemia)
            setTextIfNonZero(requireView().findViewById<TextInputEditText>(R.id.natremiaEditText), checkUp.crp)

            if (checkUp.last_check_up_date != null) {
                // Converts the stored yyyy-MM-dd date into the dd/MM/yyyy form that the date
                // picker also writes.
                requireView().findViewById<TextInputEditText>(R.id.latestCheckUpEditText).setText(
                    getFormattedDate(
                        checkUp.last_check_up_date!!, "yyyy-MM-dd", "dd/MM/yyyy", getLocale(resources)
                    )
                )
            }
        }
    }

    /**
     * The parent fragment is looked up by its class simple name; if none is found, the safe cast
     * yields null and nothing is forwarded, while activity!! throws when the fragment is detached.
     */
    override fun requestNextStep(data: Map<String, Any>) {
        (activity!!.supportFragmentManager
            .findFragmentByTag(ProfileBiologicalSummaryFragment::class.simpleName)
                as ProfileBiologicalSummaryFragment?)?.requestNextView(data, true)
    }

    /**
     * Clicking the popup always dismisses it, and it moves to the article view only when the host
     * activity is a MainActivity.
     */
    private fun makePopView(context: Context): View.OnTouchListener? {

        return PopView.Builder()
            .setOnPopViewClick { parentView: View, popView: PopView ->
                popView.dismiss()

                val main = activity

                if (main is MainActivity){
                    main.moveArticleView()
                }

            }
            .setType("spannable")
            .setSpannableText(
                SpannedString(SpannableStringBuilder().apply {
                    length
                    append(getString(R.string.consult_article_label_1))
                    UnderlineSpan().run {
                        // pos is taken before the space is appended, so the underline covers the
                        // space and the second label: a 10-character first label with a
                        // 6-character second label gives a span from 10 to 17.
                        val pos = length
                        append(" ")
                        append(getString(R.string.consult_article_label_2))
                        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the span's start is
                        // underlined too, but text appended at its end is not.
                        setSpan(this, pos, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                })
            )
            .setBackgroundColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.colorPrimary,
                    null
                )
            )
            .setTypeface(ResourcesCompat.getFont(context, R.font.muli_bold)!!)
            .setTextSize(14f)
            .build().also {
                // The popup is kept so the lifecycle callbacks and the back handler can dismiss
                // it.
                popupView = it
            }
    }
}
