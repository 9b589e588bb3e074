/*
 * Lets the user pick one IRC profile from a radio group, with a tappable section that opens a
 * reference PDF in an external viewer. The Next button appears on the first check change in the
 * group. On tap, the checked option is mapped to a fixed string key and sent straight to the
 * registration activity. The paired presenter holds no logic.
 */
package fr.quatano.reinbow.ui.registration.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.ui.registration.contract.RegistrationView
import kotlinx.android.synthetic.main.fragment_step_irc.view.*

class StepIRCFragment : BaseFragment<StepIRCPresenter>(), StepIRCView {

    override fun initPresenter(): StepIRCPresenter =
        StepIRCPresenterImpl(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_step_irc, container, false)

    override fun initUi() {

        // Any check change shows the button; checkedId is ignored.
        view!!
            .ircGroup
            .setOnCheckedChangeListener { group, checkedId ->

                view!!
                    .stepIRCButton
                    .visibility =
                        View.VISIBLE

            }

        view!!
            .ircSection
            .setOnClickListener {

                // The base address is parsed only to take its host; the PDF link reuses that host
                // over https with a fixed path.
                val uri =
                    Uri.parse("https://backend.example/api/v1/")

                Intent(Intent.ACTION_VIEW)
                    .apply {
                        data =
                            Uri.parse("https://${uri.host}/dfg.pdf")
                    }
                    .also {
                        startActivity(it)
                    }

            }

        view!!
            .stepIRCButton
            .setOnClickListener {

                // Options are tested in order and the first checked one wins. Example: with
                // checkIRC3bto4 checked the value is "irc3bto4". Any other state, including no
                // checked option, yields "hemodialysis".
                when {

                    view!!
                        .checkIRC1to3a
                        .isChecked -> {

                        "irc1to3a"

                    }

                    view!!
                        .checkIRC3bto4
                        .isChecked -> {

                        "irc3bto4"

                    }

                    view!!
                        .checkIRC5
                        .isChecked -> {

                        "irc5"

                    }

                    else -> "hemodialysis"

                }.also {

                    // Bypasses the presenter and sends a one-entry map under "key_irc_profile"; it
                    // is dropped if the activity is not a RegistrationView.
                    when (val activity = activity) {

                        is RegistrationView -> activity.requestNextView(
                            mapOf(
                                "key_irc_profile" to it
                            )
                        )

                    }

                }

            }

    }

    // Arguments are an empty Bundle; nothing is passed in.
    companion object {

        fun newInstance(): StepIRCFragment =
            StepIRCFragment()
                .apply {
                    arguments = Bundle()
                }

    }

}
