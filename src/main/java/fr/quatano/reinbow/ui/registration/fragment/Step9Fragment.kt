/*
 * Last registration step: asks whether the user is diabetic with a yes/no pair and shows the
 * register button once either is checked. A tap logs an analytics event, then hands the Yes state
 * to the presenter. Unlike the earlier steps, requestNextStep passes an extra true flag to the
 * activity. The error callbacks are empty because this screen has no text input.
 */
package fr.quatano.reinbow.ui.registration.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.data.util.onAnalyticsForEventTracking
import fr.quatano.reinbow.ui.registration.contract.RegistrationView
import fr.quatano.reinbow.ui.registration.contract.Step9Presenter
import fr.quatano.reinbow.ui.registration.contract.Step9View
import fr.quatano.reinbow.ui.registration.presenter.Step9PresenterImpl
import kotlinx.android.synthetic.main.fragment_registration_step_9.view.*

class Step9Fragment : BaseFragment<Step9Presenter>(), Step9View {

    override fun initPresenter(): Step9Presenter =
        Step9PresenterImpl(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_registration_step_9, container, false)

    override fun initUi() {

        // Reacts only when isChecked is true, so the uncheck event fired on the other button does
        // nothing.
        view!!
            .rbIsDiabeticYes
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    view!!
                        .registerButton
                        .visibility =
                            View.VISIBLE
                }
            }

        view!!
            .rbIsDiabeticNo
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    view!!
                        .registerButton
                        .visibility =
                            View.VISIBLE
                }
            }

        view!!
            .registerButton
            .setOnClickListener {
                // The event is logged on every tap, before validation, whatever the presenter then
                // decides.
                onAnalyticsForEventTracking(
                    requireActivity(),
                    "Inscription_Validation_Last_Step", null
                )
                // False stands for No, since the button shows only after one of the pair is
                // checked.
                presenter.validateData(view!!.rbIsDiabeticYes.isChecked)
            }

    }

    // Required by Step9View; there is no field here to carry an error.
    override fun clearError() {

    }

    override fun onEmptyField() {

    }

    override fun requestNextStep(data: Map<String, Any?>) {

        // The second argument true is passed only from this step; Step7 and Step8 call
        // requestNextView with the data alone.
        when (val activity = activity) {

            is RegistrationView -> activity.requestNextView(data, true)

        }

    }

    companion object {

        fun newInstance(): Step9Fragment =
            Step9Fragment()
                .apply {
                    arguments = Bundle()
                }

    }

}
