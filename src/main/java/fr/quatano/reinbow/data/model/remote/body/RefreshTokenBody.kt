/*
 * Request body carrying the refresh token under the "refresh_token" JSON key.
 */
package fr.quatano.reinbow.data.model.remote.body

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RefreshTokenBody(
    @Expose @SerializedName("refresh_token") val refreshToken: String
)
