/*
 * Robolectric tests of where LauncherActivity sends the user at start-up and of how it keeps the
 * backend's installation record in step with the device language, against the backend that setUp
 * starts before each test. Each test drives the launcher through route(), which returns the class
 * name of the activity the launcher started. notFirstStart() lets a test reach the login or main
 * branch. The saved INSTALLATION_ID and INSTALLATION_BODY are polled with waitUntil rather than
 * read once.
 */
package fr.quatano.reinbow.ui.home

import android.content.Context
import android.os.Looper
import com.google.gson.Gson
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.data.manager.PreferenceManager
import fr.quatano.reinbow.data.manager.TokenAuthenticatorManager
import fr.quatano.reinbow.data.model.remote.body.InstallationBody
import fr.quatano.reinbow.data.model.remote.response.TokenResponse
import fr.quatano.reinbow.startBackend
import fr.quatano.reinbow.ui.home.activity.LauncherActivity
import fr.quatano.reinbow.ui.home.activity.MainActivity
import fr.quatano.reinbow.ui.login.activity.LoginActivity
import fr.quatano.reinbow.ui.registration.activity.RegistrationActivity
import fr.quatano.reinbow.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {

    @Before
    fun setUp() {
        startBackend()
    }

    /**
     * commit() writes synchronously, so the next route() already sees the flag as false.
     */
    private fun notFirstStart() = Reinbow.app().getSharedPreferences(LauncherActivity.FILE_FIRST_START, Context.MODE_PRIVATE)
        .edit().putBoolean(LauncherActivity.KEY_FIRST_START, false).commit()

    /** Starts the launcher, lets its 3-second timer run, and gives the activity it opened. */
    private fun route(): String {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // The main looper is paused under Robolectric, so without this idle the timer never fires,
        // nextStartedActivity is null and the !! below throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return shadowOf(launcher).nextStartedActivity.component!!.className
    }

    @Test
    fun firstStartOpensRegistrationAndRegistersTheInstallation() {
        assertEquals(RegistrationActivity::class.java.name, route())
        // the id, then the body, are written on the io thread once the backend answers
        waitUntil { (PreferenceManager.getFromPreference("INSTALLATION_BODY", "") as String).isNotEmpty() }
        // Once the body exists, the id must exist too, since the id is written first.
        assertTrue((PreferenceManager.getFromPreference("INSTALLATION_ID", "") as String).isNotEmpty())
        val body = Gson().fromJson(PreferenceManager.getFromPreference("INSTALLATION_BODY", "") as String, InstallationBody::class.java)
        assertEquals(Locale.getDefault().language, body.locale)
    }

    @Test
    fun storedTokenOpensMainElseLogin() {
        notFirstStart()
        val tokens = TokenAuthenticatorManager.instance(Reinbow.app())
        // Clears any saved token first, so the first route() can only lead to LoginActivity.
        tokens.removeAuthentication()
        assertEquals(LoginActivity::class.java.name, route())
        tokens.onSaveToken(TokenResponse("Bearer", 3600, "access", "refresh"))
        // The same launcher path must now pick MainActivity, because a token is stored.
        assertEquals(MainActivity::class.java.name, route())
    }

    @Test
    fun changedLocaleUpdatesTheInstallation() {
        notFirstStart()
        // Even on a later start the launcher must write the body, hence the wait below.
        route()
        waitUntil { (PreferenceManager.getFromPreference("INSTALLATION_BODY", "") as String).isNotEmpty() }
        val id = PreferenceManager.getFromPreference("INSTALLATION_ID", "") as String
        // A locale that cannot match the device language makes the next launch see a change.
        PreferenceManager.writeToPreferences("INSTALLATION_BODY", Gson().toJson(InstallationBody(locale = "xx")))
        route()
        // Gson writes the field as "locale":"<language>" with no spaces, which is what this
        // substring test needs.
        waitUntil { (PreferenceManager.getFromPreference("INSTALLATION_BODY", "") as String).contains("\"locale\":\"${Locale.getDefault().language}\"") }
        // Updating must keep the same installation id rather than register a new one.
        assertEquals(id, PreferenceManager.getFromPreference("INSTALLATION_ID", ""))
    }
}
