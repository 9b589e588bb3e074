/*
 * Lets the user pick a gender with two radio buttons and hands the choice straight to the host
 * activity, with no separate confirm button. initUi clears any selection and routes both buttons
 * to onRadioButtonClickAction. That method maps the tapped button's id to a Gender value and sends
 * it through RegistrationView.requestNextView.
 */
package fr.quatano.reinbow.ui.registration.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.data.util.Gender
import fr.quatano.reinbow.ui.registration.contract.RegistrationView
import fr.quatano.reinbow.ui.registration.contract.Step4Presenter
import fr.quatano.reinbow.ui.registration.contract.Step4View
import fr.quatano.reinbow.ui.registration.presenter.Step4PresenterImpl
import kotlinx.android.synthetic.main.fragment_registration_step_4.*

class Step4Fragment : BaseFragment<Step4Presenter>(), Step4View {

    override fun initPresenter(): Step4Presenter = Step4PresenterImpl(this)

    companion object {
        fun newInstance(): Step4Fragment {
            val args = Bundle()
            val fragment = Step4Fragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_registration_step_4, container, false)
    }

    override fun initUi() {
        // Starts with no button checked, so no gender is preselected.
        genderRadioGroup.clearCheck()

        // Click listeners fire on every tap, even on a button that is already checked, so tapping
        // it again still sends the choice.
        maleRadioButton.setOnClickListener { onRadioButtonClickAction(it.id) }
        femaleRadioButton.setOnClickListener { onRadioButtonClickAction(it.id) }
    }

    private fun onRadioButtonClickAction(checkedId: Int) {
        (activity as? RegistrationView)?.let {
            // Maps the tapped id to its Gender value. The else branch gives -1 for any other id,
            // which the two listeners above never pass.
            val genderId = when (checkedId) {
                maleRadioButton.id -> Gender.MALE.value
                femaleRadioButton.id -> Gender.FEMALE.value
                else -> -1
            }
            it.requestNextView(mapOf("key_gender" to genderId))
        }
    }
}
