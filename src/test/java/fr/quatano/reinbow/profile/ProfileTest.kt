/*
 * Drives the profile tab of MainActivity under Robolectric, using the shared helpers signIn, await
 * and waitUntil. Each test signs in as the default account, and signInAs can register another
 * account and switch to it. openProfile builds MainActivity, taps the profile tab and waits for
 * the name row. tapRow then opens a child screen found by its class-name tag. Results are checked
 * on screen and by reading the user back with GetUser, so each edit is shown to reach the server.
 */
package fr.quatano.reinbow.profile

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputLayout
import fr.quatano.reinbow.R
import fr.quatano.reinbow.await
import fr.quatano.reinbow.data.model.remote.body.RegisterBody
import fr.quatano.reinbow.data.usecase.GetUser
import fr.quatano.reinbow.data.usecase.Login
import fr.quatano.reinbow.data.usecase.Register
import fr.quatano.reinbow.signIn
import fr.quatano.reinbow.ui.components.GlassGraph
import fr.quatano.reinbow.ui.home.activity.MainActivity
import fr.quatano.reinbow.ui.profile.fragment.ProfileFragment
import fr.quatano.reinbow.ui.profile.fragment.ProfileInformationsFragment
import fr.quatano.reinbow.ui.profile.fragment.ProfileIntakeFragment
import fr.quatano.reinbow.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Profile home, personal information, daily intake and the link rows, from the bottom navigation. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /**
     * Set by openProfile. tapRow and the string lookups in the tests read it, so openProfile must
     * run first.
     */
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        signIn()
    }

    /** Registers another account with a bare profile (or [profile]) and signs in as it. */
    private fun signInAs(email: String, profile: RegisterBody.() -> Unit = {}) {
        // Register is called after the default sign-in. The new account becomes current only with
        // the second signIn, which uses the password given at registration.
        signIn()
        // The body first gets the names, email, password and accepted terms. The [profile] lambda
        // runs afterwards, so it can add or override fields such as gender, birth date and height.
        await(Register(RegisterBody().apply {
            this.email = email; password = "Passw0rd"; first_name = "Alex"; last_name = "Durand"; has_accepted_terms = true
        }.apply(profile)).execute())
        signIn(email, "Passw0rd")
    }

    /** Starts the app's main screen and taps the profile tab; waits for the user's name. */
    private fun openProfile(): ProfileFragment {
        // setup() takes the activity through its start-up lifecycle, so its views exist when the
        // tab is tapped.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.menu_profile).performClick()
        // Idling the main looper runs the work the click posted, including the fragment
        // transaction, before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        // The profile fragment is tagged with the tab's label string, not with its class name.
        val profile = main.supportFragmentManager.findFragmentByTag(main.getString(R.string.menu_home_profile)) as ProfileFragment
        // The user loads asynchronously. An empty title means the name has not arrived yet.
        waitUntil { row(profile, R.id.layRowProfileInformations, R.id.tvTitle).text.isNotEmpty() }
        return profile
    }

    /**
     * Rows share one layout, so a view is found in two steps: the row by [rowId], then [viewId]
     * inside it.
     */
    private fun row(profile: ProfileFragment, rowId: Int, viewId: Int) =
        profile.requireView().findViewById<View>(rowId).findViewById<TextView>(viewId)

    /** Taps a profile row and gives the fragment it added on top. */
    private inline fun <reified F : Fragment> tapRow(profile: ProfileFragment, rowId: Int): F {
        profile.requireView().findViewById<View>(rowId).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Screens opened from rows are tagged with their class's simple name. If no such fragment
        // was added, the cast fails.
        return main.supportFragmentManager.findFragmentByTag(F::class.simpleName) as F
    }

    private fun Fragment.text(id: Int, value: String) = requireView().findViewById<EditText>(id).setText(value)
    /**
     * Gives null when the TextInputLayout shows no error.
     */
    private fun Fragment.error(id: Int) = requireView().findViewById<TextInputLayout>(id).error?.toString()

    @Test
    fun profileTabShowsNameWeightAndCompleteness() {
        val profile = openProfile()
        assertEquals("Camille Martin", row(profile, R.id.layRowProfileInformations, R.id.tvTitle).text)
        assertEquals("Poids 64 kg", row(profile, R.id.layRowProfileInformations, R.id.tvSubtitle).text)
        // An invisible notifier on the summary row marks a complete profile. The bare account
        // below shows it visible.
        assertEquals(View.INVISIBLE, profile.requireView().findViewById<View>(R.id.layRowProfileBilan)
            .findViewById<View>(R.id.notifierView).visibility)
    }

    @Test
    fun incompleteProfileIsFlaggedAndKeepsTheIntakeClosed() {
        signInAs("bare@example.org")
        val profile = openProfile()
        assertEquals("Alex Durand", row(profile, R.id.layRowProfileInformations, R.id.tvTitle).text)
        assertEquals(View.VISIBLE, profile.requireView().findViewById<View>(R.id.layRowProfileBilan)
            .findViewById<View>(R.id.notifierView).visibility)
        profile.requireView().findViewById<View>(R.id.layRowProfileIntake).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // While the profile is incomplete, the intake row only shows a toast and no intake screen
        // is added.
        assertEquals(main.getString(R.string.profile_incomplete_message), ShadowToast.getTextOfLatestToast())
        assertNull(main.supportFragmentManager.findFragmentByTag(ProfileIntakeFragment::class.simpleName))
    }

    @Test
    fun personalInformationIsSavedOnTheServer() {
        // Gender, birth date and height are set at registration, so the form opens with values to
        // change.
        signInAs("edit@example.org") { gender = 2; birthdate = "1985-04-03"; height = 160 }
        val profile = openProfile()
        val infos = tapRow<ProfileInformationsFragment>(profile, R.id.layRowProfileInformations)
        waitUntil { infos.requireView().findViewById<EditText>(R.id.etFirstName).text.toString() == "Alex" }
        // The stored date 1985-04-03 is shown day first, as 03/04/1985.
        assertEquals("03/04/1985", infos.requireView().findViewById<EditText>(R.id.etDOB).text.toString())
        infos.text(R.id.etFirstName, "Claude")
        infos.text(R.id.etEmail, "claude@example.org")
        infos.text(R.id.etHeight, "172")
        infos.text(R.id.etPassword, "Newpass1")
        infos.text(R.id.etPasswordConfirmation, "Newpass1")
        // Spinner position 1 must end up stored as sex "M", as checked below.
        infos.requireView().findViewById<Spinner>(R.id.spSex).setSelection(1)
        // DatePickerDialog months count from zero, so updateDate(1980, 0, 2) is 2 January 1980,
        // stored as "1980-01-02".
        infos.requireView().findViewById<View>(R.id.etDOB).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(1980, 0, 2) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        infos.requireView().findViewById<View>(R.id.btnRegister).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.profile_update_success) }
        // Saving also refreshes the name row on the profile tab with the new first name.
        waitUntil { row(profile, R.id.layRowProfileInformations, R.id.tvTitle).text == "Claude Durand" }
        val user = await(GetUser().execute())
        assertEquals(listOf("claude@example.org", "M", "1980-01-02", 172), listOf(user.email, user.sex, user.birth, user.height))
        // Signing in with the new email and password shows that both changed on the server.
        assertEquals("claude@example.org", await(Login("claude@example.org", "Newpass1").execute()).email)
    }

    @Test
    fun invalidInformationIsRefusedAndATakenEmailReportsTheError() {
        signInAs("taken@example.org")
        // Switches back to the default account. The account registered just above stays, so its
        // email is already in use.
        signIn()
        val profile = openProfile()
        val infos = tapRow<ProfileInformationsFragment>(profile, R.id.layRowProfileInformations)
        waitUntil { infos.requireView().findViewById<EditText>(R.id.etFirstName).text.toString() == "Camille" }
        infos.text(R.id.etLastName, "")
        infos.text(R.id.etEmail, "not-an-email")
        infos.text(R.id.etHeight, "")
        infos.text(R.id.etPassword, "short")
        infos.text(R.id.etPasswordConfirmation, "other")
        infos.requireView().findViewById<View>(R.id.btnRegister).performClick()
        // A single press checks all five fields, and each reports its own error.
        assertEquals(main.getString(R.string.error_message_lname), infos.error(R.id.tlLastName))
        assertEquals(main.getString(R.string.error_message_email), infos.error(R.id.tlEmail))
        assertEquals(main.getString(R.string.error_message_height), infos.error(R.id.tlHeight))
        assertEquals(main.getString(R.string.error_message_password), infos.error(R.id.tlPassword))
        assertEquals(main.getString(R.string.error_message_confirm_password), infos.error(R.id.tlPasswordConfirmation))
        // The progress bar stays gone, showing no request was sent while fields were invalid.
        assertEquals(View.GONE, infos.requireView().findViewById<View>(R.id.pbProfileInformations).visibility)

        infos.text(R.id.etLastName, "Martin")
        infos.text(R.id.etEmail, "taken@example.org")
        infos.text(R.id.etHeight, "168")
        infos.text(R.id.etPassword, "")
        infos.text(R.id.etPasswordConfirmation, "")
        infos.requireView().findViewById<View>(R.id.btnRegister).performClick()
        // The taken email is well formed, so it passes the local checks. Only the server refuses
        // it, and that shows the generic error toast.
        assertNull(infos.error(R.id.tlEmail))
        waitUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.error) }
        // On failure the form stays open and the account keeps its email.
        assertTrue(infos.isAdded)
        assertEquals("demo@example.org", await(GetUser().execute()).email)
    }

    @Test
    fun dailyIntakeShowsTheObjectivesOfTheDay() {
        val profile = openProfile()
        val intake = tapRow<ProfileIntakeFragment>(profile, R.id.layRowProfileIntake)
        // The content view turns visible once the intake has loaded.
        waitUntil { intake.requireView().findViewById<View>(R.id.svContent).visibility == View.VISIBLE }
        val phosphore = intake.requireView().findViewById<View>(R.id.layCircularObjective1)
        assertEquals(main.getString(R.string.home_phosphore_label), phosphore.findViewById<TextView>(R.id.tvName).text)
        assertTrue(phosphore.findViewById<TextView>(R.id.tvObjective).text.contains("800"))
        val glass = intake.requireView().findViewById<GlassGraph>(R.id.glassGraph)
        // isIRC is set after loading, and only then is maxValue checked.
        waitUntil { glass.isIRC }
        assertEquals(1.0f, glass.maxValue)
        assertEquals(View.GONE, intake.requireView().findViewById<View>(R.id.pbProfileIntake).visibility)
    }

    @Test
    fun termsPartnersAndContactRowsOpenTheirTargets() {
        val profile = openProfile()
        profile.requireView().findViewById<View>(R.id.layRowProfileCGU).performClick()
        // nextStartedActivity takes the intent off the queue, so each later read gets the intent
        // of the next row tapped.
        shadowOf(main).nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://app.example/cgu.html", it.dataString)
        }
        profile.requireView().findViewById<View>(R.id.layRowProfilePartners).performClick()
        assertEquals("https://app.example/partners.html", shadowOf(main).nextStartedActivity.dataString)
        profile.requireView().findViewById<View>(R.id.layRowProfileContact).performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The contact row starts a chooser that wraps the SENDTO mail intent, read back from
        // EXTRA_INTENT.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:contact@support.example", mail.dataString)
    }
}
