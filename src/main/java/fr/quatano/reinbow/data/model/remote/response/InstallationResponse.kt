/*
 * Gson model that carries the installation identifier read from the id key.
 */
package fr.quatano.reinbow.data.model.remote.response

import com.google.gson.annotations.SerializedName

data class InstallationResponse(
    @SerializedName("id")
    val installationId: String,
)
