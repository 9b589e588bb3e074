/*
 * Checks how the shared TokenAuthenticatorManager renews tokens after a sign-in. First only the
 * access token is made bad, and a menus request must still succeed with a new access token. Then
 * the refresh token is made bad as well, so the request fails. After that the login screen starts,
 * the stored access token is cleared and later requests keep failing.
 */
package fr.quatano.reinbow.login

import android.app.Application
import android.content.Intent
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.await
import fr.quatano.reinbow.data.manager.TokenAuthenticatorManager
import fr.quatano.reinbow.data.model.remote.response.TokenResponse
import fr.quatano.reinbow.data.usecase.GetMenus
import fr.quatano.reinbow.data.usecase.GetUser
import fr.quatano.reinbow.signIn
import fr.quatano.reinbow.ui.login.activity.LoginActivity
import fr.quatano.reinbow.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** One test alone in its class: the authenticator keeps the Application of the class's first test. */
@RunWith(RobolectricTestRunner::class)
class TokenRefreshTest {

    @Test
    fun expiredTokenIsRefreshedElseTheUserIsLoggedOut() {
        signIn()
        val tokens = TokenAuthenticatorManager.instance(Reinbow.app())
        // Only the access token is bad here. Keeping tokens.refreshToken lets the authenticator
        // renew it, so the request succeeds and the stored access token changes.
        tokens.onSaveToken(TokenResponse("Bearer", 3600, "expired", tokens.refreshToken))
        await(GetMenus().execute())
        assertNotEquals("expired", tokens.accessToken)

        // With a bad refresh token too, renewal cannot succeed.
        tokens.onSaveToken(TokenResponse("Bearer", 3600, "expired", "revoked"))
        assertTrue(runCatching { await(GetMenus().execute()) }.isFailure)
        val app = shadowOf(Reinbow.app() as Application)
        waitUntil { app.peekNextStartedActivity() != null }
        val intent = app.nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        // The login screen must carry FLAG_ACTIVITY_CLEAR_TASK, so the screens beneath it are
        // dropped.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertNull(tokens.accessToken)
        assertTrue(runCatching { await(GetUser().execute()) }.isFailure)
    }
}
