/*
 * Shows the third registration step. It turns three labels inside a checkbox sentence into
 * underlined, bold, tappable links, and it has two buttons that only move on when the checkbox is
 * ticked. initUi wires both buttons and then calls initSpanString, which finds the label strings
 * inside the full sentence and styles those ranges. Each link's click goes through openUrl to a
 * Custom Tab. Moving forward is handed to the hosting activity through
 * RegistrationView.requestNextView with the accepted flag, so the fragment keeps no selection
 * state of its own.
 */
package fr.quatano.reinbow.ui.registration.fragment

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.browser.customtabs.CustomTabsIntent

import es.dmoral.toasty.Toasty

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.muliBold
import fr.quatano.reinbow.base.ui.fragment.muliRegular
import fr.quatano.reinbow.data.util.onAnalyticsForEventTracking
import fr.quatano.reinbow.ui.registration.contract.RegistrationView
import fr.quatano.reinbow.ui.registration.contract.Step3Presenter
import fr.quatano.reinbow.ui.registration.contract.Step3View
import fr.quatano.reinbow.ui.registration.presenter.Step3PresenterImpl
import fr.quatano.reinbow.ui.view.CustomTypefaceSpan
import kotlinx.android.synthetic.main.fragment_registration_step_3.*

class Step3Fragment : BaseFragment<Step3Presenter>(), Step3View {

    // Supplies a Step3PresenterImpl wired to this fragment as its Step3View.
    override fun initPresenter(): Step3Presenter = Step3PresenterImpl(this)

    companion object {
        // Creates the fragment with an empty arguments Bundle; this class reads nothing back from
        // it.
        fun newInstance(): Step3Fragment {
            val args = Bundle()
            val fragment = Step3Fragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Inflates with attach set to false; the fragment manager adds the returned view to the
    // container.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_registration_step_3, container, false)
    }

    override fun initUi() {
        // Continue sends the accepted flag to the host. If the activity is not a RegistrationView,
        // the as? cast gives null and the click does nothing.
        continueButton.setOnClickListener {
            if (isCguAcceptedCheckBox.isChecked) {
                (activity as? RegistrationView)?.requestNextView(mapOf("key_has_accepted_terms" to true))
            } else {
                // context is null once the fragment is detached, and then no warning is shown.
                context?.let { context ->
                    Toasty.warning(context, getString(R.string.alert_error_cgu_unselected))
                        .show()
                }
            }
        }
        // Makes the same checkbox check as continue, but first logs the analytics event and then
        // passes true as the second argument of requestNextView.
        finishLaterButton.setOnClickListener {
            if (isCguAcceptedCheckBox.isChecked) {
                onAnalyticsForEventTracking(requireActivity(), "Inscription_Validation_Step3", null)
                (activity as? RegistrationView)?.requestNextView(mapOf("key_has_accepted_terms" to true), true)
            } else {
                context?.let { context ->
                    Toasty.warning(context, getString(R.string.alert_error_cgu_unselected))
                        .show()
                }
            }
        }
        initSpanString()
    }

    // Builds the styled acceptance sentence. Each of the three labels is located with indexOf and
    // gets a clickable span plus a bold typeface, while the text around them gets the regular
    // typeface. Precondition: every label string must appear in the sentence, in the order CGU,
    // privacy, sensitive. A missing label makes indexOf return -1 and shifts the span range below
    // zero.
    private fun initSpanString() {
        var cguClickable: ClickableSpan
        var privatePolicyClickable: ClickableSpan
        var sensitiveClickable: ClickableSpan

        // Removes the tint a TextView paints over a link while it is pressed.
        acceptedCguTextView.highlightColor = Color.TRANSPARENT
        val myCGURegistrationText = getString(R.string.registration_step3_accept_cgu)
        val myRegistrationText: Spannable = SpannableString(myCGURegistrationText)

        cguClickable = object : ClickableSpan() {
            // Sets only the underline and does not call super, so the text keeps its own color
            // instead of the link color that ClickableSpan applies by default.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }

            // Only reached because the TextView's movement method is set to LinkMovementMethod at
            // the end of this method.
            override fun onClick(textView: View) {
                openUrl("https://terms.example/cgu.html")
            }
        }

        privatePolicyClickable = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }

            override fun onClick(textView: View) {
                openUrl("https://terms.example/cgu.html#personnal-data")
            }
        }

        sensitiveClickable = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }

            override fun onClick(textView: View) {
                openUrl("https://terms.example/cgu.html#cgu-sensibles-data")
            }
        }

        val cguSpan = getString(R.string.registration_cgu_text)
        val privacySpan = getString(R.string.registration_cgu_privacy_policy_text)
        val sensitiveSpan = getString(R.string.registration_cgu_sensitive_text)

        myRegistrationText.setSpan(
            cguClickable,
            myCGURegistrationText.indexOf(cguSpan),
            myCGURegistrationText.indexOf(cguSpan) + cguSpan.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        myRegistrationText.setSpan(
            privatePolicyClickable,
            myCGURegistrationText.indexOf(privacySpan),
            myCGURegistrationText.indexOf(privacySpan) + privacySpan.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        myRegistrationText.setSpan(
            sensitiveClickable,
            myCGURegistrationText.indexOf(sensitiveSpan),
            myCGURegistrationText.indexOf(sensitiveSpan) + sensitiveSpan.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Regular typeface from the start up to the first label. The pairs that follow alternate
        // between bold on a label and regular after it.
        myRegistrationText.setSpan(
            CustomTypefaceSpan("", muliRegular),
            0,
            myCGURegistrationText.indexOf(cguSpan),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        myRegistrationText.setSpan(
            CustomTypefaceSpan("", muliBold),
            myCGURegistrationText.indexOf(cguSpan),
            myCGURegistrationText.indexOf(cguSpan) + cguSpan.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // This regular range runs to the end of the privacy label, so it overlaps the bold span
        // set on that label just below. The sensitive range further down overlaps its label in the
        // same way.
        myRegistrationText.setSpan(
            CustomTypefaceSpan("", muliRegular),
            myCGURegistrationText.indexOf(cguSpan) + cguSpan.length,
            myCGURegistrationText.indexOf(privacySpan) + privacySpan.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        myRegistrationText.setSpan(
            CustomTypefaceSpan("", muliBold),
            myCGURegistrationText.indexOf(privacySpan),
            myCGURegistrationText.indexOf(privacySpan) + privacySpan.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        myRegistrationText.setSpan(
            CustomTypefaceSpan("", muliRegular),
            myCGURegistrationText.indexOf(privacySpan) + privacySpan.length,
            myCGURegistrationText.indexOf(sensitiveSpan) + sensitiveSpan.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        myRegistrationText.setSpan(
            CustomTypefaceSpan("", muliBold),
            myCGURegistrationText.indexOf(sensitiveSpan),
            myCGURegistrationText.indexOf(sensitiveSpan) + sensitiveSpan.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Regular typeface for the tail, from the end of the last label up to the sentence length.
        myRegistrationText.setSpan(
            CustomTypefaceSpan("", muliRegular),
            myCGURegistrationText.indexOf(sensitiveSpan) + sensitiveSpan.length,
            myCGURegistrationText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Without LinkMovementMethod the TextView does not pass taps on to ClickableSpan.onClick.
        acceptedCguTextView.movementMethod = LinkMovementMethod.getInstance()
        acceptedCguTextView.text = myRegistrationText
    }

    // Opens the link in a Custom Tab whose URL bar hides on scroll. requireContext throws if the
    // fragment is not attached.
    private fun openUrl(url: String) {
        val customTabsIntent = CustomTabsIntent.Builder()
            .enableUrlBarHiding()
            .build()
        customTabsIntent.launchUrl(requireContext(), Uri.parse(url))
    }
}
