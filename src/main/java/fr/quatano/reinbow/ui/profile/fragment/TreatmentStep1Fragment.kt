/*
 * Runs the first treatment step of the profile flow: two yes/no radio pairs, one for a phosphore
 * chelator and one for a potassium chelator, plus a next button. initUi wires the radios and the
 * button, then asks the presenter for the user. The presenter can prefill the pairs through
 * showChelatorInfos and, after validateData, hand collected data back through requestNextStep.
 * That data goes to the ProfileTreatmentFragment found in the activity's fragment manager by its
 * class-name tag.
 */
package fr.quatano.reinbow.ui.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.data.model.entity.ChelatorInfo
import fr.quatano.reinbow.ui.profile.contract.TreatmentStep1Presenter
import fr.quatano.reinbow.ui.profile.contract.TreatmentStep1View
import fr.quatano.reinbow.ui.profile.presenter.TreatmentStep1PresenterImpl

class TreatmentStep1Fragment : BaseFragment<TreatmentStep1Presenter>(),
    TreatmentStep1View {

    companion object {
        /**
         * Creates the fragment with an empty arguments bundle, so arguments is non-null from the
         * start.
         */
        fun newInstance(): TreatmentStep1Fragment {
            val fragment = TreatmentStep1Fragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    /**
     * The presenter is built with this fragment as its view, the target of the TreatmentStep1View
     * callbacks below.
     */
    override fun initPresenter(): TreatmentStep1Presenter {
        return TreatmentStep1PresenterImpl(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_profile_treatment_step_1, container, false)
    }

    override fun initUi() {
        // The next button appears once both questions have an answer
        requireView().findViewById<RadioButton>(R.id.rbPhosphoreYes).setOnCheckedChangeListener { _, _ ->
            if(requireView().findViewById<RadioButton>(R.id.rbPotassiumYes).isChecked || requireView().findViewById<RadioButton>(R.id.rbPotassiumNo).isChecked) {
                requireView().findViewById<Button>(R.id.step8NextButton).visibility = View.VISIBLE
            }
        }
        requireView().findViewById<RadioButton>(R.id.rbPhosphoreNo).setOnCheckedChangeListener { _, _ ->
            if(requireView().findViewById<RadioButton>(R.id.rbPotassiumYes).isChecked || requireView().findViewById<RadioButton>(R.id.rbPotassiumNo).isChecked) {
                requireView().findViewById<Button>(R.id.step8NextButton).visibility = View.VISIBLE
            }
        }
        requireView().findViewById<RadioButton>(R.id.rbPotassiumYes).setOnCheckedChangeListener { _, _ ->
            if(requireView().findViewById<RadioButton>(R.id.rbPhosphoreYes).isChecked || requireView().findViewById<RadioButton>(R.id.rbPhosphoreNo).isChecked) {
                requireView().findViewById<Button>(R.id.step8NextButton).visibility = View.VISIBLE
            }
        }
        requireView().findViewById<RadioButton>(R.id.rbPotassiumNo).setOnCheckedChangeListener { _, _ ->
            if(requireView().findViewById<RadioButton>(R.id.rbPhosphoreYes).isChecked || requireView().findViewById<RadioButton>(R.id.rbPhosphoreNo).isChecked) {
                requireView().findViewById<Button>(R.id.step8NextButton).visibility = View.VISIBLE
            }
        }
        requireView().findViewById<Button>(R.id.step8NextButton).setOnClickListener {
            // Only the Yes radios are read. The button shows only once both pairs have an answer,
            // so false here means No: Phosphore No with Potassium Yes gives validateData(false,
            // true).
            presenter.validateData(requireView().findViewById<RadioButton>(R.id.rbPhosphoreYes).isChecked, requireView().findViewById<RadioButton>(R.id.rbPotassiumYes).isChecked)
        }
        // Called after the listeners are set, so radios that showChelatorInfos checks later also
        // fire them and can reveal the next button.
        presenter.getUser()
    }

    override fun showChelatorInfos(chelatorInfo: ChelatorInfo?) {
        chelatorInfo?.let {
            // A null info or a null field leaves that pair unchecked, so the user must answer it
            // before the next button appears.
            it.has_phosphore_chelator?.let { hasPhosphoreChelator ->
                when {
                    hasPhosphoreChelator -> requireView().findViewById<RadioButton>(R.id.rbPhosphoreYes).isChecked = true
                    !hasPhosphoreChelator -> requireView().findViewById<RadioButton>(R.id.rbPhosphoreNo).isChecked = true
                }
            }
            it.has_potassium_chelator?.let { hasPotassiumChelator ->
                when {
                    hasPotassiumChelator -> requireView().findViewById<RadioButton>(R.id.rbPotassiumYes).isChecked = true
                    !hasPotassiumChelator -> requireView().findViewById<RadioButton>(R.id.rbPotassiumNo).isChecked = true
                }
            }
        }
    }

    override fun requestNextStep(data: Map<String, Any>) {
        // activity!! throws if the fragment is detached; if no fragment carries the
        // ProfileTreatmentFragment simple-name tag, nothing happens with the data.
        activity!!.supportFragmentManager.findFragmentByTag(ProfileTreatmentFragment::class.simpleName)?.let {
            (it as ProfileTreatmentFragment).requestNextView(data)
        }
    }

}
