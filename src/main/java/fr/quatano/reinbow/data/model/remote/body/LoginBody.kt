/*
 * Request body of the login call, serialized by Gson under the "email" and "password" keys.
 */
package fr.quatano.reinbow.data.model.remote.body

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LoginBody(
    @Expose @SerializedName("email") val email: String? = null,
    @Expose @SerializedName("password") val password: String? = null
)
