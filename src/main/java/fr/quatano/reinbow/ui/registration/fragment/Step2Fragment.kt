/*
 * Shows the password step of registration, where the user enters a password and its confirmation.
 * The Next button passes both to Step2PresenterImpl, which answers through the Step2View callbacks
 * to mark field errors or to request the next view from the host activity. Tapping the end icon of
 * the password field opens a dialog with password information, and the Done action on the confirm
 * field submits as if Next were pressed. A global layout listener on the root view tracks whether
 * the soft keyboard is open; it is registered in initUi and removed in onDestroyView.
 */
package fr.quatano.reinbow.ui.registration.fragment

import android.app.AlertDialog
import android.graphics.Rect
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo

import com.google.android.material.textfield.TextInputEditText

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.getMuliRegular
import fr.quatano.reinbow.base.ui.fragment.hideKeyboard
import fr.quatano.reinbow.ui.registration.contract.RegistrationView
import fr.quatano.reinbow.ui.registration.contract.Step2Presenter
import fr.quatano.reinbow.ui.registration.contract.Step2View
import fr.quatano.reinbow.ui.registration.presenter.Step2PresenterImpl

import kotlinx.android.synthetic.main.fragment_registration_step_2.*

class Step2Fragment: BaseFragment<Step2Presenter>(), Step2View
{
    // Updated by the layout listener whenever the root's layout changes.
    private var isKeyBoardOpened = false
    // Kept so that the same listener instance can be removed in onDestroyView.
    private var keyBoardListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    companion object
    {
        fun newInstance(): Step2Fragment
        {
            return Step2Fragment()
        }
    }

    override fun initPresenter(): Step2Presenter
    {
        return Step2PresenterImpl(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View?
    {
        return inflater.inflate(R.layout.fragment_registration_step_2, container, false)
    }

    override fun initUi()
    {
        setKeyBoardListener()

        this@Step2Fragment.passwordEditText.transformationMethod = PasswordTransformationMethod()
        this@Step2Fragment.passwordInputLayout.typeface = getMuliRegular(this@Step2Fragment)
        this@Step2Fragment.confirmEditText.transformationMethod = PasswordTransformationMethod()
        this@Step2Fragment.confirmInputLayout.typeface = getMuliRegular(this@Step2Fragment)

        // Treats a tap on the right compound drawable as an info button. For example, with width
        // 600, paddingEnd 20 and a 48 px icon, the boundary is 580 - 48 = 532, so lifting the
        // finger at x 540 opens the dialog.
        this@Step2Fragment.passwordEditText.setOnTouchListener { v, event ->
            val drawableRight = (v as TextInputEditText).compoundDrawables[2]
            val clickXcoordinate = event.x
            val drawableStartPosition = v.width.toFloat() - v.paddingEnd

            if(clickXcoordinate > drawableStartPosition - drawableRight.intrinsicWidth)
            {
                // Only the release opens the dialog; the down event in the icon area still goes to
                // the field's own handler below.
                if(event.action == MotionEvent.ACTION_UP)
                {
                   showInformationOnPassword()
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener v.onTouchEvent(event)
        }

        this@Step2Fragment.confirmEditText.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener if(actionId == EditorInfo.IME_ACTION_DONE)
            {
                hideKeyboard(this@Step2Fragment)
                // Reuses the Next click handler, so both paths read and validate the fields the
                // same way.
                this@Step2Fragment.step2NextButton.performClick()
                true
            }
            else
                false
        }

        this@Step2Fragment.step2NextButton.setOnClickListener {
            hideKeyboard(this@Step2Fragment)
            val password = this@Step2Fragment.passwordEditText.text.toString()
            val confirm = this@Step2Fragment.confirmEditText.text.toString()

            presenter.validateData(password, confirm)
        }
    }

    //# Informations dialog on the password
    private fun showInformationOnPassword()
    {
        // Skipped when the fragment is no longer attached and so has no context.
        context?.let {
            AlertDialog.Builder(it)
                    .setTitle(R.string.password)
                    .setMessage(R.string.info_message_password)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, null)
                    .show()
        }
    }


    //# Clavier listener
    private fun setKeyBoardListener()
    {
        keyBoardListener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            // The layout listener is removed in onDestroyView, but the view is still checked for
            // null first.
            if(step2Root != null)
            {
                step2Root.getWindowVisibleDisplayFrame(r)
                // Root height minus visible frame height is the space the keyboard covers; for
                // example, 1920 - 1200 = 720, which exceeds 100 and counts as open.
                val heightDiff = step2Root.rootView.height - (r.bottom - r.top)
                isKeyBoardOpened = heightDiff > 100
            }
        }
        this@Step2Fragment.step2Root.viewTreeObserver.addOnGlobalLayoutListener(keyBoardListener)
    }

    override fun onDestroyView() {
        // Uses ?. because the root may already be gone, and the field is cleared so the fragment
        // no longer holds the listener.
        this@Step2Fragment.step2Root?.viewTreeObserver?.removeOnGlobalLayoutListener(keyBoardListener)
        keyBoardListener = null
        super.onDestroyView()
    }

    //# Contract func
    override fun nextStep(data: Map<String, Any?>)
    {
        (this@Step2Fragment.activity as? RegistrationView)?.requestNextView(data)
    }

    // Sets only the flagged fields' errors; earlier errors remain until clearError runs.
    override fun onEmptyFields(isPassword: Boolean, isConfirm: Boolean)
    {
        if(isPassword)
            this@Step2Fragment.passwordInputLayout.error = getString(R.string.error_message_password)

        if(isConfirm)
            this@Step2Fragment.confirmInputLayout.error = getString(R.string.error_message_confirm_password)
    }

    // Shows the same message as an empty password.
    override fun onNotConformPassword()
    {
        this@Step2Fragment.passwordInputLayout.error = getString(R.string.error_message_password)
    }

    override fun onDifferentPassword()
    {
        this@Step2Fragment.confirmInputLayout.error = getString(R.string.error_message_confirm_password)
    }

    override fun clearError()
    {
        this@Step2Fragment.passwordInputLayout.error = null
        this@Step2Fragment.confirmInputLayout.error = null
    }
}
