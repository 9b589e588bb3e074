/*
 * Collects a daily urine quantity typed as free text and passes it, unparsed, to the step
 * presenter. A unit label is drawn inside the end of the input field. The keyboard's Done action
 * and the Next button share one path: hide the keyboard, then call validateData with the field's
 * text. The presenter reaches the screen through the Step7View callbacks below, which set or clear
 * the field error or forward the data to the hosting activity.
 */
package fr.quatano.reinbow.ui.registration.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.hideKeyboard
import fr.quatano.reinbow.ui.registration.contract.RegistrationView
import fr.quatano.reinbow.ui.registration.contract.Step7Presenter
import fr.quatano.reinbow.ui.registration.contract.Step7View
import fr.quatano.reinbow.ui.registration.presenter.Step7PresenterImpl
import fr.quatano.reinbow.ui.view.TextDrawable
import kotlinx.android.synthetic.main.fragment_registration_step_7.view.*

class Step7Fragment : BaseFragment<Step7Presenter>(), Step7View {

    override fun initPresenter(): Step7Presenter =
        Step7PresenterImpl(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_registration_step_7, container, false)

    override fun initUi() {

        // Builds the unit label as a drawable so it sits inside the field instead of in a separate
        // view, using the app's font, colour and medium text size.
        val unit = TextDrawable.Builder(context!!)
            .setText(R.string.unit_ml_per_day)
            .setTypeface(R.font.muli_regular)
            .setTextColor(R.color.dark_black)
            .setTextSize(resources.getDimension(R.dimen.font_medium))
            .build()

        // The right-hand slot of setCompoundDrawables places the unit after the typed digits; the
        // other three slots stay empty.
        view!!
            .urineQuantityEditText
            .setCompoundDrawables(null, null, unit, null)

        // Keyboard's Done action
        view!!
            .urineQuantityEditText
            .setOnEditorActionListener { v, actionId, event ->

                when (actionId) {

                    // Done is sent through performClick so the keyboard action runs the exact same
                    // listener as a tap on Next. Returning true consumes the action; any other
                    // action returns false and is left to default handling.
                    EditorInfo.IME_ACTION_DONE -> {
                        view!!.step7NextButton.performClick()
                        return@setOnEditorActionListener true
                    }

                    else -> false

                }

            }

        view!!
            .step7NextButton
            .setOnClickListener {
                // Hides the keyboard first, including when Done started this click.
                hideKeyboard()
                // The raw string goes to the presenter as typed; an empty field arrives as an
                // empty string.
                presenter.validateData(view!!.urineQuantityEditText.text.toString())
            }

    }

    // Setting error to null removes any message left by onEmptyField.
    override fun clearError() {
        view!!
            .urineQuantityInputLayout
            .error =
                null
    }

    override fun onEmptyField() {
        view!!
            .urineQuantityInputLayout
            .error =
                getString(R.string.error_message_invalid_field)
    }

    // Data is forwarded only when the hosting activity implements RegistrationView; otherwise it
    // is dropped without notice.
    override fun requestNextStep(data: Map<String, Any?>) {
        when (val activity = activity) {

            is RegistrationView -> activity.requestNextView(data)

        }
    }

    companion object {

        /**
         * Arguments are an empty Bundle; this step takes no input from its caller.
         */
        fun newInstance(): Step7Fragment =
            Step7Fragment()
                .apply {
                    arguments = Bundle()
                }

    }

}
