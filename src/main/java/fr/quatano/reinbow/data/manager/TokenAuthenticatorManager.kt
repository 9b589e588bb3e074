/*
 * Supplies the app-specific hooks that OAuthManager uses for token refresh. Tokens live in a
 * private SharedPreferences file: onSaveToken writes them, the getters read them, and
 * removeAuthentication clears them. createCall sends the stored refresh token with an installation
 * id read from another preferences file. On refresh failure, stored tokens are cleared, a logout
 * request runs, and the login screen opens as a fresh task. Instances come only from the
 * companion's create, which requires a Context as its first argument.
 */
package fr.quatano.reinbow.data.manager

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.edit
import com.google.gson.JsonObject
import fr.quatano.reinbow.base.data.manager.OAuthManager
import fr.quatano.reinbow.base.data.network.ApiTools
import fr.quatano.reinbow.base.data.network.createService
import fr.quatano.reinbow.base.data.utilities.Provider
import fr.quatano.reinbow.data.model.remote.response.TokenResponse
import fr.quatano.reinbow.data.network.AuthApi
import fr.quatano.reinbow.data.usecase.Logout
import fr.quatano.reinbow.ui.login.activity.LoginActivity
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit

class TokenAuthenticatorManager private constructor(val context: Context) : OAuthManager<TokenResponse>() {
    override val accessToken: String?
        get() {
            // The in-memory _accessToken from the base class wins. Otherwise the stored value is
            // used, which is null if nothing has been saved.
            return _accessToken ?: context.getSharedPreferences(PREFERENCE_FILE_TOKEN, Context.MODE_PRIVATE)
                .getString(PREFERENCE_KEY_ACCESS_TOKEN, null)
        }

    override val refreshToken: String
        get() {
            return context.getSharedPreferences(PREFERENCE_FILE_TOKEN, Context.MODE_PRIVATE)
                .getString(PREFERENCE_KEY_REFRESH_TOKEN, "null")!!
        }
    override fun createRefreshTokenBody(refreshToken: String): JsonObject = JsonObject().apply {
        addProperty("refresh_token", refreshToken)
    }

    override fun createCall(body: JsonObject): Call<TokenResponse> {
        return Retrofit.Builder().createService(AuthApi::class.java, baseUrl = ApiTools.BASE_URL)
            .refreshToken(
                context.getSharedPreferences("REINBOW_prod_release_PREFERENCES", Context.MODE_PRIVATE)
                    .getString("INSTALLATION_ID", "")?:"",
                body
            )
    }

    override var isRefreshAPIRunning: Boolean
        get() = PreferenceManager.getFromPreference("IS_REFRESH_API_RUNNING", false) as Boolean
        set(refreshAPIRunning) {
            PreferenceManager.writeToPreferences("IS_REFRESH_API_RUNNING", refreshAPIRunning)
        }

    override fun onMapToken(response: TokenResponse) = response.access_token

    override fun onSaveToken(response: TokenResponse) {
        // Both tokens are written in one edit, so they are updated together.
        context.getSharedPreferences(PREFERENCE_FILE_TOKEN, Context.MODE_PRIVATE).edit {
            putString(PREFERENCE_KEY_ACCESS_TOKEN, response.access_token)
            putString(PREFERENCE_KEY_REFRESH_TOKEN, response.refresh_token)
        }
    }

    override fun disconnectUser() {
        // Tokens are cleared before the logout request, so they are gone whatever that request
        // returns.
        removeAuthentication()
        Logout().execute().subscribe({
            context
                .getSharedPreferences(PREFERENCE_FILE_TOKEN, Context.MODE_PRIVATE)
                .edit {
                    clear()
                }
            context.startActivity(
                Intent(context, LoginActivity::class.java).apply {
                    // NEW_TASK allows starting an activity from a non-activity context. CLEAR_TASK
                    // removes the existing task, so back navigation cannot return to authenticated
                    // screens.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                })
        }, {
            // The error path repeats the success path's cleanup and navigation, so the user
            // reaches the login screen either way.
            Log.e(TokenAuthenticatorManager.TAG, "error during re authentication", it)
            context
                .getSharedPreferences(PREFERENCE_FILE_TOKEN, Context.MODE_PRIVATE)
                .edit {
                    clear()
                }
            context.startActivity(
                Intent(context, LoginActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                })
        })
    }

    override fun removeAuthentication() {
        context
            .getSharedPreferences(PREFERENCE_FILE_TOKEN, Context.MODE_PRIVATE)
            .edit {
                clear()
            }
    }

    override fun onRefreshError(response: Response<TokenResponse>?) {
        // A null response logs "null" here.
        Log.e(TAG, "onRefreshError: ${response?.errorBody()?.string()}")
        removeAuthentication()
        disconnectUser()
    }

    companion object : Provider<OAuthManager<TokenResponse>>() {
        private const val TAG = "TokenAuthenticator"
        const val PREFERENCE_FILE_TOKEN: String = "preference_file_token"
        private const val PREFERENCE_KEY_ACCESS_TOKEN: String = "preference_key_access_token"
        private const val PREFERENCE_KEY_REFRESH_TOKEN = "preference_key_refresh_token"

        override fun create(vararg args: Any?): OAuthManager<TokenResponse> {
            // takeUnless yields null when args is empty or its first item is not a Context, which
            // makes create() or create("x") throw.
            args.takeUnless { it.isEmpty() || it[0] !is Context }
                ?: throw IllegalArgumentException("Argument must be a context")
            return TokenAuthenticatorManager((args[0] as Context))
        }
    }

}
