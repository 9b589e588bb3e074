/*
 * Shows a radio choice of IRC profile and hands the chosen key to the parent summary fragment.
 * initUi wires the listeners, then asks the presenter for the user. The presenter answers through
 * showIRCInfos, which checks the stored profile and reveals the continue button.
 */
package fr.quatano.reinbow.ui.profile.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.data.model.entity.IrcInfo
import kotlinx.android.synthetic.main.fragment_biologica_summary_irc.view.*

class BiologicaSummaryIrcFragment : BaseFragment<StepIRCPresenter>(), StepIRCView {

    companion object {
        fun newInstance(): BiologicaSummaryIrcFragment = BiologicaSummaryIrcFragment()
    }

    override fun initPresenter(): StepIRCPresenter = StepIRCPresenterImpl(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_biologica_summary_irc, container, false)

    override fun initUi() {
        requireView().apply {

            // The continue button stays hidden until some option is checked, either by the user or
            // by showIRCInfos.
            ircGroup.setOnCheckedChangeListener { group, checkedId ->
                stepIRCButton.visibility = View.VISIBLE
            }

            // The parent is looked up by its class simple name as tag. If no fragment has that
            // tag, the safe call skips the request without error.
            stepIRCButton.setOnClickListener {
                // Anything other than the first three boxes maps to "hemodialysis", so checkHemo
                // needs no branch of its own.
                val selectedProfile = when {
                    checkIRC1to3a.isChecked -> "irc1to3a"
                    checkIRC3bto4.isChecked -> "irc3bto4"
                    checkIRC5.isChecked -> "irc5"
                    else -> "hemodialysis"
                }
                (requireActivity().supportFragmentManager
                    .findFragmentByTag(ProfileBiologicalSummaryFragment::class.simpleName) as ProfileBiologicalSummaryFragment?)
                    ?.requestNextView(mapOf(Pair("key_irc_profile", selectedProfile)))
            }

            // Opens the DFG reference PDF served from the API host
            ircSection.setOnClickListener {
                val baseUri = Uri.parse("https://app.service.example/api/v1/");
                startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse("https://" + baseUri.host + "/dfg.pdf") })
            }


        }
        // This runs after the listeners are set, so a profile restored by showIRCInfos finds them
        // in place.
        presenter?.getUser()
    }

    override fun showIRCInfos(ircInfo: IrcInfo?) {
        ircInfo?.profile?.let {
            // An unknown profile returns from let before the button is shown. A null info or
            // profile does nothing.
            when(it) {
                "irc1to3a" -> requireView().checkIRC1to3a.isChecked = true
                "irc3bto4" -> requireView().checkIRC3bto4.isChecked = true
                "irc5" -> requireView().checkIRC5.isChecked = true
                "hemodialysis" -> requireView().checkHemo.isChecked = true
                else -> return@let
            }
            requireView().stepIRCButton.visibility = View.VISIBLE
        }
    }

}
