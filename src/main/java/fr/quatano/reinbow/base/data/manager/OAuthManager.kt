package fr.quatano.reinbow.base.data.manager

import com.google.gson.JsonObject
import java.io.IOException
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Route
import retrofit2.Call
import retrofit2.Response

/**
 * OkHttp authenticator run on a 401: it renews the access token with the stored refresh token,
 * then retries the request once with the new token. A failed renewal goes to onRefreshError.
 */
abstract class OAuthManager<T>() : Authenticator {

    /**
     * In-memory access token; accessToken implementations read it before the stored one.
     */
    protected var _accessToken: String? = null

    abstract val accessToken: String?

    abstract val refreshToken: String

    abstract var isRefreshAPIRunning: Boolean

    abstract fun createRefreshTokenBody(refreshToken: String): JsonObject

    /**
     * The renewal call, executed synchronously on the thread that got the 401.
     */
    abstract fun createCall(body: JsonObject): Call<T>

    abstract fun onMapToken(response: T): String?

    abstract fun onSaveToken(response: T)

    abstract fun disconnectUser()

    abstract fun removeAuthentication()

    abstract fun onRefreshError(response: Response<T>?)

    @Synchronized
    override fun authenticate(route: Route?, response: okhttp3.Response): Request? {
        // The request was already retried with a renewed token: give up.
        if (response.priorResponse() != null) {
            return null
        }

        // Another call renewed the token while this one waited: retry with the current token.
        val current = accessToken
        if (current != null && response.request().header(AUTHORIZATION) != "$BEARER$current") {
            return response.request().newBuilder().header(AUTHORIZATION, "$BEARER$current").build()
        }

        isRefreshAPIRunning = true
        try {
            val refreshResponse = try {
                createCall(createRefreshTokenBody(refreshToken)).execute()
            } catch (e: IOException) {
                null
            }
            val body = refreshResponse?.body()
            if (refreshResponse == null || !refreshResponse.isSuccessful || body == null) {
                onRefreshError(refreshResponse)
                return null
            }
            onSaveToken(body)
            val token = onMapToken(body) ?: return null
            return response.request().newBuilder().header(AUTHORIZATION, "$BEARER$token").build()
        } finally {
            isRefreshAPIRunning = false
        }
    }

    private companion object {
        const val AUTHORIZATION = "Authorization"
        const val BEARER = "Bearer "
    }
}
