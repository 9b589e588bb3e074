/*
 * Asks two yes/no questions, phosphore and potassium, each answered with a pair of radio buttons.
 * The Next button becomes visible once one button in each pair is checked. The four check
 * listeners share one rule: each checks the other question's pair, because its own pair is the one
 * being answered. On Next, only the two Yes states go to the presenter, which returns data through
 * requestNextStep to the registration activity.
 */
package fr.quatano.reinbow.ui.registration.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.ui.registration.contract.RegistrationView
import fr.quatano.reinbow.ui.registration.contract.Step8Presenter
import fr.quatano.reinbow.ui.registration.contract.Step8View
import fr.quatano.reinbow.ui.registration.presenter.Step8PresenterImpl
import kotlinx.android.synthetic.main.fragment_registration_step_8.view.*

class Step8Fragment : BaseFragment<Step8Presenter>(), Step8View {

    override fun initPresenter(): Step8Presenter =
        Step8PresenterImpl(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_registration_step_8, container, false)

    override fun initUi() {

        // The listener fires on both check and uncheck and ignores isChecked, so only the other
        // pair's state decides. Example: choosing Phosphore Yes with no potassium answer keeps the
        // button as it was; later choosing Potassium No lets that listener see Phosphore Yes
        // checked and show the button.
        view!!
            .rbPhosphoreYes
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (view!!
                        .rbPotassiumYes
                        .isChecked
                    ||
                    view!!
                        .rbPotassiumNo
                        .isChecked
                ) {
                    // Visibility is only ever set to VISIBLE here; nothing in this screen hides
                    // the button again.
                    view!!
                        .step8NextButton
                        .visibility =
                            View.VISIBLE
                }
            }

        // Same rule as the Phosphore Yes listener, for the other phosphore answer.
        view!!
            .rbPhosphoreNo
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (view!!
                        .rbPotassiumYes
                        .isChecked
                    ||
                    view!!
                        .rbPotassiumNo
                        .isChecked
                ) {
                    view!!
                        .step8NextButton
                        .visibility =
                            View.VISIBLE
                }
            }

        // Mirror of the phosphore listeners: it shows Next only when a phosphore answer already
        // exists.
        view!!
            .rbPotassiumYes
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (view!!
                        .rbPhosphoreYes
                        .isChecked
                    ||
                    view!!
                        .rbPhosphoreNo
                        .isChecked
                ) {
                    view!!
                        .step8NextButton
                        .visibility =
                            View.VISIBLE
                }
            }

        // Same rule as Potassium Yes, for the other potassium answer.
        view!!
            .rbPotassiumNo
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (view!!
                        .rbPhosphoreYes
                        .isChecked
                    ||
                    view!!
                        .rbPhosphoreNo
                        .isChecked
                ) {
                    view!!
                        .step8NextButton
                        .visibility =
                            View.VISIBLE
                }
            }

        view!!
            .step8NextButton
            .setOnClickListener {
                // Only the two Yes states are sent, so false stands for No, relying on the button
                // appearing only after each pair has a checked button.
                presenter.validateData(
                    view!!
                        .rbPhosphoreYes
                        .isChecked,
                    view!!
                        .rbPotassiumYes
                        .isChecked
                )
            }

    }

    // Forwards only if the activity implements RegistrationView; otherwise the data is dropped.
    override fun requestNextStep(data: Map<String, Any?>) {
        when (val activity = activity) {

            is RegistrationView -> activity.requestNextView(data)

        }
    }

    companion object {

        /**
         * Arguments are an empty Bundle; nothing is passed in.
         */
        fun newInstance(): Step8Fragment =
            Step8Fragment()
                .apply {
                    arguments = Bundle()
                }

    }

}
