/*
 * Shows the first registration step, which collects last name, first name and mail and hands them
 * to Step1PresenterImpl for validation. A SharedPreferences flag read when the view is created
 * decides whether a link to the login screen is shown. Showing the link also stores false, so it
 * appears only until this step's UI has been set up once. The presenter answers through the
 * Step1View callbacks, which set or clear field errors, while navigation and loading are forwarded
 * to the host activity when it implements RegistrationView.
 */
package fr.quatano.reinbow.ui.registration.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.ui.login.activity.LoginActivity
import fr.quatano.reinbow.ui.registration.contract.RegistrationView
import fr.quatano.reinbow.ui.registration.contract.Step1Presenter
import fr.quatano.reinbow.ui.registration.contract.Step1View
import fr.quatano.reinbow.ui.registration.presenter.Step1PresenterImpl

import kotlinx.android.synthetic.main.fragment_registration_step_1.*

class Step1Fragment: BaseFragment<Step1Presenter>(), Step1View
{
    // Copy of the stored first-start flag; onCreateView must set it before initUi reads it.
    private var isFirstLaunch = false

    companion object
    {
        fun newInstance(): Step1Fragment
        {
            val args = Bundle()
            val fragment = Step1Fragment()
            // The bundle is empty, so the fragment receives no arguments.
            fragment.arguments = args
            return fragment
        }
    }

    override fun initPresenter(): Step1Presenter
    {
        return Step1PresenterImpl(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View?
    {
        val view = inflater.inflate(R.layout.fragment_registration_step_1, container, false)
        val preference = view.context.getSharedPreferences("file_first_start", AppCompatActivity.MODE_PRIVATE)
        // A missing key reads as true, so a fresh install counts as a first launch.
        isFirstLaunch = preference.getBoolean("key_first_start", true)
        return view
    }

    override fun initUi()
    {
        if(!isFirstLaunch)
        {
            this@Step1Fragment.already_registered_text_view.visibility = View.GONE
            this@Step1Fragment.goToLoginButton.visibility = View.GONE
        }
        else
        {
            val preference = requireActivity().getSharedPreferences("file_first_start", AppCompatActivity.MODE_PRIVATE)
            // Storing false here means that later setups take the branch above and hide the login
            // link.
            preference.edit().putBoolean("key_first_start", false).apply()
            this@Step1Fragment.already_registered_text_view.visibility = View.VISIBLE
            this@Step1Fragment.goToLoginButton.visibility = View.VISIBLE
            this@Step1Fragment.goToLoginButton.setOnClickListener {
                val intent = Intent(requireActivity(), LoginActivity::class.java)
                // Clearing the task means that pressing back from the login screen does not return
                // to registration.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }

        this@Step1Fragment.step1NextButton.setOnClickListener {
            val lastName = this@Step1Fragment.lastNameEditText.text.toString()
            val firstName = this@Step1Fragment.firstNameEditText.text.toString()
            val mail = this@Step1Fragment.mailEditText.text.toString()

            // The raw text is passed as typed, and the presenter decides which fields count as
            // empty.
            presenter.validateData(lastName, firstName, mail)
        }
    }

    //# Contract func
    override fun requestNextStep(data: Map<String, Any?>)
    {
        (this@Step1Fragment.activity as? RegistrationView)?.requestNextView(data)
    }

    // Each flag sets only its own field's error, so errors already shown on other fields stay
    // until clearError runs.
    override fun onEmptyField(isLastName: Boolean, isFirstName: Boolean, isMail: Boolean)
    {
        if(isLastName)
            this@Step1Fragment.lastNameInputLayout.error = getString(R.string.error_message_lname)

        if(isFirstName)
            this@Step1Fragment.firstNameInputLayout.error = getString(R.string.error_message_fname)

        if(isMail)
            this@Step1Fragment.mailInputLayout.error = getString(R.string.error_message_email)
    }

    override fun clearError()
    {
        this@Step1Fragment.lastNameInputLayout.error = null
        this@Step1Fragment.firstNameInputLayout.error = null
        this@Step1Fragment.mailInputLayout.error = null
    }

    // The call is forwarded only when the host activity implements RegistrationView; otherwise the
    // as? cast gives null and nothing happens.
    override fun showLoading(isLoading : Boolean)
    {
        (this@Step1Fragment.activity as? RegistrationView)?.showLoading(isLoading)
    }
}
