/*
 * Robolectric tests walk through RegistrationActivity, a wizard of ten pages in a
 * NonSwipeViewPager whose currentItem gives the current page. They fill fields, click the next
 * buttons and check TextInputLayout errors, toasts and page numbers, against the backend started
 * before each test. Every click idles the main looper so page changes and dialogs appear before
 * the next check, and toTerms chains steps 1 and 2 with an IRC stage to reach the terms page.
 * Successful runs go through confirmSuccess, which accepts the success dialog and expects
 * LoginActivity to be started. Some tests then sign in to check what the server stored. Every
 * helper reads the activity a, so open or openFromLogin must be called first.
 */
package fr.quatano.reinbow.registration

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import fr.quatano.reinbow.DEMO_EMAIL
import fr.quatano.reinbow.R
import fr.quatano.reinbow.await
import fr.quatano.reinbow.data.manager.PreferenceManager
import fr.quatano.reinbow.data.model.remote.body.InstallationBody
import fr.quatano.reinbow.data.model.remote.body.RegisterBody
import fr.quatano.reinbow.data.repository.AuthRepositoryImpl
import fr.quatano.reinbow.data.usecase.Installation
import fr.quatano.reinbow.data.usecase.Register
import fr.quatano.reinbow.data.util.Gender
import fr.quatano.reinbow.signIn
import fr.quatano.reinbow.startBackend
import fr.quatano.reinbow.ui.home.activity.MainActivity
import fr.quatano.reinbow.ui.login.activity.LoginActivity
import fr.quatano.reinbow.ui.registration.activity.RegistrationActivity
import fr.quatano.reinbow.ui.view.NonSwipeViewPager
import fr.quatano.reinbow.waitUntil
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RegistrationActivityTest {

    /**
     * The wizard under test; lateinit, so any helper called before open() or openFromLogin()
     * throws.
     */
    private lateinit var a: RegistrationActivity

    @Before
    fun setUp() {
        // Runs before each test, so every test talks to the backend.
        startBackend()
    }

    /** Opens the wizard the way LoginActivity's register button does. */
    private fun openFromLogin() {
        // Builds LoginActivity, presses register and builds the wizard from the intent that the
        // login screen started, so any extras it passes reach the wizard.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.btnRegister).performClick()
        a = Robolectric.buildActivity(RegistrationActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    }

    private fun page() = a.findViewById<NonSwipeViewPager>(R.id.registrationViewPager).currentItem
    /**
     * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
     * where the value is used.
     */
    private fun <V : View> v(id: Int): V = a.findViewById(id)
    private fun type(id: Int, text: String) = v<EditText>(id).setText(text)
    private fun click(id: Int) = click(v<View>(id))
    /**
     * Idling after the click runs what the click posted on the main looper, such as a page change
     * or a dialog.
     */
    private fun click(view: View) { view.performClick(); shadowOf(Looper.getMainLooper()).idle() }
    /**
     * Null when the layout shows no error, which lets tests assertNull on fields that passed.
     */
    private fun error(id: Int) = v<TextInputLayout>(id).error?.toString()
    private fun str(id: Int) = a.getString(id)

    /** Taps the date field, picks the date in its DatePickerDialog and confirms. */
    private fun pickDate(field: Int, year: Int, month: Int, day: Int) {
        click(field)
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(year, month, day)
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
    }

    private fun step1(email: String) {
        type(R.id.lastNameEditText, "Martin")
        type(R.id.firstNameEditText, "Alice")
        type(R.id.mailEditText, email)
        click(R.id.step1NextButton)
        // The email is checked with the server before the page changes, so the test waits for page
        // 1 instead of asserting at once.
        waitUntil { page() == 1 }
    }

    private fun step2() {
        // "Abcdef12" passes the password rules, which refuse the all-lowercase "abcdef12".
        type(R.id.passwordEditText, "Abcdef12")
        type(R.id.confirmEditText, "Abcdef12")
        click(R.id.step2NextButton)
    }

    /**
     * stage is the IRC profile checkbox, hemodialysis by default; page 3 is the terms page.
     */
    private fun toTerms(email: String, stage: Int = R.id.checkHemo) {
        step1(email)
        step2()
        click(stage)
        click(R.id.stepIRCButton)
        assertEquals(3, page())
    }

    /** Opens the wizard straight, as the launcher does on first start. */
    private fun open() {
        // No intent, as on a first start, so the wizard gets no extras from the login screen.
        a = Robolectric.buildActivity(RegistrationActivity::class.java).setup().get()
    }

    /** Waits for the success dialog, confirms it, and checks that LoginActivity opens. */
    private fun confirmSuccess(): Intent {
        // The latest alert may still be a DatePickerDialog from an earlier step, so only a
        // different dialog counts as the success dialog.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !is DatePickerDialog } }
        assertEquals(str(R.string.registration_success), ShadowToast.getTextOfLatestToast())
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE))
        return shadowOf(a).nextStartedActivity.also { assertEquals(LoginActivity::class.java.name, it.component!!.className) }
    }

    @Test
    fun wholeWizardCreatesAnAccountThatLogsIn() {
        openFromLogin()
        // Ten indicator dots, one for each page from 0 to 9.
        assertEquals(10, v<RecyclerView>(R.id.pagerIndicatorRecyclerView).adapter!!.itemCount)
        toTerms("alice@example.org")
        v<CheckBox>(R.id.isCguAcceptedCheckBox).isChecked = true
        click(R.id.continueButton)
        click(R.id.femaleRadioButton)
        pickDate(R.id.dateOfBirthEditText, 1980, 4, 5)
        assertEquals("05/05/1980", v<EditText>(R.id.dateOfBirthEditText).text.toString())
        type(R.id.heightEditText, "168")
        click(R.id.step5NextButton)
        // The comma decimal "62,5" is stored as the dry weight 62.5.
        type(R.id.actualWeightEditText, "62,5")
        click(R.id.step6NextButton)
        // With the hemodialysis profile the dialysis start date is required, so the first attempt
        // without it shows its error.
        assertEquals(str(R.string.error_message_dialysis_start_date), error(R.id.dateOfDialysisStartInputLayout))
        // Month 0 is January, stored as "2015-01-20".
        pickDate(R.id.dateOfDialysisStartEditText, 2015, 0, 20)
        click(R.id.step6NextButton)
        type(R.id.urineQuantityEditText, "500")
        click(R.id.step7NextButton)
        click(R.id.rbPhosphoreYes)
        click(R.id.rbPotassiumNo)
        click(R.id.step8NextButton)
        assertEquals(9, page())
        click(R.id.rbIsDiabeticNo)
        click(R.id.registerButton)

        val next = confirmSuccess()
        // The wizard closes itself after starting the login screen.
        assertTrue(a.isFinishing)

        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        login.findViewById<EditText>(R.id.etLoginEmail).setText("alice@example.org")
        login.findViewById<EditText>(R.id.etLoginPassword).setText("Abcdef12")
        login.findViewById<View>(R.id.btnLogin).performClick()
        // Logging in with the new account ends when LoginActivity starts MainActivity.
        waitUntil { shadowOf(login).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        // Reads the user that the login saved locally, to check that every answer of the wizard
        // reached it.
        val user = await(AuthRepositoryImpl.getUserFromDB().subscribeOn(Schedulers.io()))
        assertEquals("Alice", user.firstName)
        assertEquals("Martin", user.lastName)
        assertEquals("F", user.sex)
        assertEquals("1980-05-05", user.birth)
        assertEquals(168, user.height)
        assertEquals(62.5, user.weightInfos!!.dry_weight!!, 0.0)
        assertEquals("2015-01-20", user.weightInfos!!.dialysis_date)
        assertEquals(500.0, user.liquidInfos!!.urine_by_day!!, 0.0)
        assertEquals(true, user.chelatorInfo!!.has_phosphore_chelator)
        assertEquals(false, user.chelatorInfo!!.has_potassium_chelator)
        assertEquals(false, user.isDiabetic)
        assertEquals("hemodialysis", user.ircInfo!!.profile)
    }

    @Test
    fun step1RefusesEmptyFieldsBadOrTakenEmailAndLinksToLogin() {
        open()
        // With all fields empty, each of the three inputs shows its own error.
        click(R.id.step1NextButton)
        assertEquals(str(R.string.error_message_lname), error(R.id.lastNameInputLayout))
        assertEquals(str(R.string.error_message_fname), error(R.id.firstNameInputLayout))
        assertEquals(str(R.string.error_message_email), error(R.id.mailInputLayout))
        type(R.id.lastNameEditText, "Martin")
        type(R.id.firstNameEditText, "Alice")
        // "alice@" is not a valid address: the names now pass and only the email error remains.
        type(R.id.mailEditText, "alice@")
        click(R.id.step1NextButton)
        assertNull(error(R.id.lastNameInputLayout))
        assertEquals(str(R.string.error_message_email), error(R.id.mailInputLayout))
        // DEMO_EMAIL is already registered, so the server refuses it, the progress bar is hidden
        // again and the wizard stays on page 0.
        type(R.id.mailEditText, DEMO_EMAIL)
        click(R.id.step1NextButton)
        waitUntil { ShadowToast.getTextOfLatestToast() == str(R.string.error_email_not_available) }
        assertEquals(View.GONE, v<View>(R.id.registrationProgressBar).visibility)
        assertEquals(0, page())

        click(R.id.goToLoginButton)
        val login = shadowOf(a).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // The login screen is started with FLAG_ACTIVITY_CLEAR_TASK, so it replaces the task
        // instead of stacking above the wizard.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun step2RefusesEmptyWeakAndDifferentPasswordsAndBackReturnsToStep1() {
        open()
        step1("bob@example.org")
        val password = v<EditText>(R.id.passwordEditText)
        // A touch released at the right edge of the password field opens an alert with the
        // info_message_password text.
        password.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, password.width - 1f, 1f, 0))
        assertEquals(str(R.string.info_message_password), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        click(R.id.step2NextButton)
        assertEquals(str(R.string.error_message_password), error(R.id.passwordInputLayout))
        assertEquals(str(R.string.error_message_confirm_password), error(R.id.confirmInputLayout))
        // A lowercase-only password is refused while the matching confirmation passes; the next
        // case fixes the password, so the confirmation no longer matches.
        type(R.id.passwordEditText, "abcdef12")
        type(R.id.confirmEditText, "abcdef12")
        click(R.id.step2NextButton)
        assertEquals(str(R.string.error_message_password), error(R.id.passwordInputLayout))
        assertNull(error(R.id.confirmInputLayout))
        type(R.id.passwordEditText, "Abcdef12")
        click(R.id.step2NextButton)
        assertNull(error(R.id.passwordInputLayout))
        assertEquals(str(R.string.error_message_confirm_password), error(R.id.confirmInputLayout))
        assertEquals(1, page())

        // Back returns to the previous page instead of closing the wizard.
        a.onBackPressed()
        assertEquals(0, page())
    }

    @Test
    fun termsMustBeAcceptedLinksOpenAndFinishLaterRegistersAtOnce() {
        // A stored installation the backend does not know: register clears it and creates one.
        PreferenceManager.writeToPreferences("INSTALLATION_ID", "unknown")
        open()
        step1("carol@example.org")
        step2()
        // Selecting the IRC 3b to 4 stage; the section link then opens a document in a browser
        // intent.
        click(R.id.checkIRC3bto4)
        click(R.id.ircSection)
        assertEquals("https://backend.example/dfg.pdf", shadowOf(a).nextStartedActivity.dataString)
        click(R.id.stepIRCButton)

        // Continuing without accepting the terms shows a toast and stays on page 3.
        click(R.id.continueButton)
        assertEquals(str(R.string.alert_error_cgu_unselected), ShadowToast.getTextOfLatestToast())
        assertEquals(3, page())
        val terms = v<TextView>(R.id.acceptedCguTextView).text as Spanned
        // Clicks each ClickableSpan of the terms text in order and collects the URL of the intent
        // it starts.
        val urls = terms.getSpans(0, terms.length, ClickableSpan::class.java).map {
            it.onClick(v(R.id.acceptedCguTextView)); shadowOf(a).nextStartedActivity.dataString
        }
        assertEquals(listOf("https://terms.example/cgu.html", "https://terms.example/cgu.html#personnal-data",
            "https://terms.example/cgu.html#cgu-sensibles-data"), urls)

        v<CheckBox>(R.id.isCguAcceptedCheckBox).isChecked = true
        // Finish later registers at once with the answers given so far and skips the profile
        // pages.
        click(R.id.finishLaterButton)
        confirmSuccess()
        // The stored installation id is replaced: neither empty nor the "unknown" value set at the
        // start.
        assertFalse(PreferenceManager.getFromPreference("INSTALLATION_ID", "") in listOf("", "unknown"))
        val user = signIn("carol@example.org", "Abcdef12")
        assertEquals("Alice", user.first_name)
        assertEquals(true, user.has_accepted_terms)
        assertEquals("irc3bto4", user.irc_infos!!.profile)
        // Height was never asked, so the server has none.
        assertNull(user.height)
    }

    @Test
    fun profileStepsRefuseEmptyFieldsAndIrcNeedsNoDialysisDate() {
        open()
        // IRC5 is a stage without dialysis, which hides the dialysis start date later on.
        toTerms("dave@example.org", R.id.checkIRC5)
        v<CheckBox>(R.id.isCguAcceptedCheckBox).isChecked = true
        click(R.id.continueButton)
        click(R.id.maleRadioButton)
        click(R.id.step5NextButton)
        // Both date of birth and height are required, and the wizard stays on page 5.
        assertEquals(str(R.string.error_empty_date_of_birth), error(R.id.dateOfBirthInputLayout))
        assertEquals(str(R.string.error_message_height), error(R.id.heightInputLayout))
        assertEquals(5, page())
        pickDate(R.id.dateOfBirthEditText, 1975, 0, 1)
        type(R.id.heightEditText, "180")
        click(R.id.step5NextButton)

        // The dialysis date is hidden for this stage, and leaving it empty raises no error.
        assertEquals(View.GONE, v<View>(R.id.dateOfDialysisStartInputLayout).visibility)
        click(R.id.step6NextButton)
        assertEquals(str(R.string.error_message_weight), error(R.id.actualWeightInputLayout))
        assertNull(error(R.id.dateOfDialysisStartInputLayout))
        type(R.id.actualWeightEditText, "80")
        click(R.id.step6NextButton)
        click(R.id.step7NextButton)
        // An empty urine quantity is refused, while "0" is accepted.
        assertEquals(str(R.string.error_message_invalid_field), error(R.id.urineQuantityInputLayout))
        assertEquals(7, page())
        type(R.id.urineQuantityEditText, "0")
        click(R.id.step7NextButton)

        click(R.id.rbPhosphoreNo)
        // The next button stays hidden until both chelator questions are answered, and the
        // register button until the diabetes question is.
        assertEquals(View.GONE, v<View>(R.id.step8NextButton).visibility)
        click(R.id.rbPotassiumYes)
        click(R.id.step8NextButton)
        assertEquals(View.GONE, v<View>(R.id.registerButton).visibility)
        click(R.id.rbIsDiabeticYes)
        click(R.id.registerButton)
        confirmSuccess()
        val user = signIn("dave@example.org", "Abcdef12")
        assertEquals("irc5", user.irc_infos!!.profile)
        assertEquals(Gender.MALE.value, user.gender)
        assertEquals(80.0, user.weight_infos!!.dry_weight!!, 0.0)
        assertNull(user.weight_infos!!.dialysis_date)
        assertEquals(true, user.is_diabetic)
    }

    @Test
    fun refusedRegistrationShowsTheServerMessage() {
        open()
        toTerms("erin@example.org")
        // The address is taken after step 1 checked it.
        await(Installation(InstallationBody()).execute())
        await(Register(RegisterBody().apply { email = "erin@example.org"; password = "Abcdef12" }).execute())
        v<CheckBox>(R.id.isCguAcceptedCheckBox).isChecked = true
        click(R.id.finishLaterButton)
        // The server's validation message is shown as is in the toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "The given data was invalid.\nThe email has already been taken." }
        assertEquals(View.GONE, v<View>(R.id.registrationProgressBar).visibility)
        // No activity is started after a refused registration.
        assertNull(shadowOf(a).nextStartedActivity)
    }
}
