/*
 * Gson request body carrying a single optional email under key "email".
 */
package fr.quatano.reinbow.data.model.remote.body

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EmailBody(
    @Expose @SerializedName("email") val email: String? = null
)
