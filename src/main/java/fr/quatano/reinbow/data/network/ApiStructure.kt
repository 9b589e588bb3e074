/*
 * Gson envelope for responses: the payload sits under "data" and an optional "meta" object becomes
 * null when it is absent.
 */
package fr.quatano.reinbow.data.network

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiStructure<T>(
    @SerializedName("data")
    @Expose
    val data: T,

    @SerializedName("meta")
    @Expose
    val meta: Meta? = null
)
