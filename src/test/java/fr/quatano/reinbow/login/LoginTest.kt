/*
 * Tests login, installation recovery, email confirmation, password recovery, logout and account
 * deletion against the backend that startBackend() brings up. setUp registers an installation
 * before every test. registerOnBackend posts a user to the backend directly, with that
 * installation's id header. Tests fill the login form, click, and poll with waitUntil for the next
 * started activity, a toast or a dialog. Profile tests sign in, open the Profile tab, confirm the
 * latest dialog, then check the intent and the cleared session in assertLoggedOutTo.
 */
package fr.quatano.reinbow.login

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog as AppCompatAlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import fr.quatano.reinbow.DEMO_EMAIL
import fr.quatano.reinbow.DEMO_PASSWORD
import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.await
import fr.quatano.reinbow.base.data.network.ApiTools
import fr.quatano.reinbow.data.manager.PreferenceManager
import fr.quatano.reinbow.data.manager.TokenAuthenticatorManager
import fr.quatano.reinbow.data.manager.WebserviceManager
import fr.quatano.reinbow.data.model.remote.body.InstallationBody
import fr.quatano.reinbow.data.usecase.GetUser
import fr.quatano.reinbow.data.usecase.Installation
import fr.quatano.reinbow.data.usecase.Login
import fr.quatano.reinbow.signIn
import fr.quatano.reinbow.startBackend
import fr.quatano.reinbow.ui.home.activity.MainActivity
import fr.quatano.reinbow.ui.login.activity.ForgotPasswordActivity
import fr.quatano.reinbow.ui.login.activity.LoginActivity
import fr.quatano.reinbow.ui.profile.fragment.ProfileFragment
import fr.quatano.reinbow.waitUntil
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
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
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * A getter, so every use calls instance() again instead of keeping one reference.
     */
    private val tokens get() = TokenAuthenticatorManager.instance(Reinbow.app())

    @Before
    fun setUp() {
        startBackend()
        await(Installation(InstallationBody()).execute())
    }

    /**
     * Returns right after the click, while the login request is still running, so callers wait for
     * its outcome.
     */
    private fun login(email: String, password: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etLoginEmail).setText(email)
        activity.findViewById<EditText>(R.id.etLoginPassword).setText(password)
        activity.findViewById<View>(R.id.btnLogin).performClick()
        return activity
    }

    private fun registerOnBackend(email: String, validated: Boolean) {
        // The password is always "secret". is_validated sets whether the account counts as
        // confirmed.
        val json = """{"email":"$email","password":"secret","is_validated":$validated}"""
        // A bare OkHttpClient, so none of the app's interceptors run. The installation id is read
        // from preferences, and the response is closed unread.
        OkHttpClient().newCall(Request.Builder().url(ApiTools.BASE_URL + "user")
            .header("X-HK-Installation-Id", PreferenceManager.getFromPreference("INSTALLATION_ID", "") as String)
            .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().close()
    }

    @Test
    fun loginOpensMainWithUserStored() {
        val activity = login(DEMO_EMAIL, DEMO_PASSWORD)
        // Polls with peek, then takes the intent once it is there.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The stored user must be the demo account, and an access token must be kept.
        assertEquals(DEMO_EMAIL, await(GetUser().execute()).email)
        assertNotNull(tokens.accessToken)
    }

    @Test
    fun wrongPasswordShowsInvalidCredentials() {
        val activity = login(DEMO_EMAIL, "wrong")
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.error_invalid_credentials), ShadowToast.getTextOfLatestToast())
        // A refused login starts no other screen.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun emptyOrMalformedFieldsAreRefusedBeforeAnyCall() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val button = activity.findViewById<View>(R.id.btnLogin)
        val passwordField = activity.findViewById<EditText>(R.id.etLoginPassword)
        val email = activity.findViewById<TextInputLayout>(R.id.tlLoginEmail)
        val password = activity.findViewById<TextInputLayout>(R.id.tlLoginPassword)
        activity.findViewById<EditText>(R.id.etLoginEmail).setText("not-an-email")
        // With a malformed email and an empty password, the button stays disabled.
        assertFalse(button.isEnabled)
        // The keyboard's Done key still submits while a field is empty.
        passwordField.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Done on the keyboard validates both fields, and both show their error.
        assertEquals(activity.getString(R.string.error_message_email), email.error)
        assertEquals(activity.getString(R.string.error_message_login_password), password.error)
        passwordField.setText(DEMO_PASSWORD)
        // The button enables once a password is typed, though the email is still malformed. The
        // click then keeps the email error and clears the password error.
        assertTrue(button.isEnabled)
        button.performClick()
        assertEquals(activity.getString(R.string.error_message_email), email.error)
        assertNull(password.error)
        // The progress bar stays hidden and no screen starts.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pbLogin).visibility)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun rejectedInstallationIsRegisteredAgainAndLoginRetried() {
        // Both the saved id and the one the webservice layer sends become an id the backend
        // doesn't know. Login must still reach MainActivity, and the saved id must be replaced.
        PreferenceManager.writeToPreferences("INSTALLATION_ID", "unknown")
        WebserviceManager.setInstallationId("unknown")
        val activity = login(DEMO_EMAIL, DEMO_PASSWORD)
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertNotEquals("unknown", PreferenceManager.getFromPreference("INSTALLATION_ID", ""))
    }

    @Test
    fun unconfirmedAccountResendsTheConfirmationEmail() {
        registerOnBackend("new@example.org", false)
        val activity = login("new@example.org", "secret")
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        // The alert's neutral button asks for the confirmation email again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.confirmation_suceed), ShadowToast.getTextOfLatestToast())
        // The stand-in confirms the account on resend: the next login goes through.
        activity.findViewById<View>(R.id.btnLogin).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun forgotPasswordFromTheLoginLink() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tvForgetPassword).performClick()
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(ForgotPasswordActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(ForgotPasswordActivity::class.java, intent).setup().get()
        val field = activity.findViewById<EditText>(R.id.etForgetPasswordEmail)
        val button = activity.findViewById<View>(R.id.btnValidate)
        field.setText("not-an-email")
        // A malformed email is refused with the field's error.
        button.performClick()
        assertEquals(activity.getString(R.string.error_message_email), activity.findViewById<TextInputLayout>(R.id.tlForgetPasswordEmail).error)
        field.setText("nobody@example.org")
        // For an unknown address, the toast shows the server's message and its detail joined by a
        // newline.
        button.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The given data was invalid.\nWe can't find a user with that email address.", ShadowToast.getTextOfLatestToast())
        field.setText(DEMO_EMAIL)
        button.performClick()
        // A known address closes the screen with the success toast.
        waitUntil { activity.isFinishing }
        assertEquals(activity.getString(R.string.api_alert_forgot_password_success), ShadowToast.getTextOfLatestToast())
    }

    /** Opens the profile tab of the home screen. */
    private fun openProfile(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Setting selectedItemId acts like a tap on the bottom bar, and the wait lasts until
        // flMain holds ProfileFragment.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.menu_profile
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.flMain) is ProfileFragment }
        return main
    }

    /** Confirms the latest alert, then gives the activity the screen opened. */
    private fun confirm(main: MainActivity): Intent {
        (ShadowDialog.getLatestDialog() as AppCompatAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        return shadowOf(main).nextStartedActivity
    }

    private fun assertLoggedOutTo(intent: Intent, type: Int) {
        // The intent must clear the task and name the kind of exit through its extra, read as 0 if
        // absent. The token must be gone, and GetUser must fail now that the stored user is
        // cleared.
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals(type, intent.getIntExtra(ProfileFragment.EXTRAS_LOGOUT_OR_DELETE_ACCOUNT, 0))
        assertNull(tokens.accessToken)
        assertTrue(runCatching { await(GetUser().execute()) }.isFailure)
    }

    @Test
    fun logoutFromTheProfileMenu() {
        signIn()
        val main = openProfile()
        shadowOf(main).clickMenuItem(R.id.menu_logout)
        assertLoggedOutTo(confirm(main), ProfileFragment.TYPE_LOGOUT)
    }

    @Test
    fun deleteAccountFromTheProfileRow() {
        // A confirmed account is made for this test, so deleting it leaves the demo account
        // untouched.
        registerOnBackend("gone@example.org", true)
        signIn("gone@example.org", "secret")
        val main = openProfile()
        main.findViewById<View>(R.id.layRowProfileDeleteAccount).performClick()
        val intent = confirm(main)
        assertLoggedOutTo(intent, ProfileFragment.TYPE_DELETE_ACCOUNT)
        // The deleted account's installation is dropped; the login screen registers a new one.
        assertEquals("", PreferenceManager.getFromPreference("INSTALLATION_ID", ""))
        // Starting LoginActivity from the logout intent is what registers a new installation, so
        // the wait polls the preference until it is no longer empty.
        Robolectric.buildActivity(LoginActivity::class.java, intent).setup()
        waitUntil { PreferenceManager.getFromPreference("INSTALLATION_ID", "") != "" }
        // Logging in again with the deleted account fails with a 401, raised by Retrofit as an
        // HttpException.
        val refused = runCatching { await(Login("gone@example.org", "secret").execute()) }.exceptionOrNull()
        assertEquals(401, (refused as HttpException).code())
    }
}
