/*
 * Gson model of an error body, holding per-field message arrays under "errors" and a general
 * "message". errorCode has no @Expose, so Gson excludes it when @Expose is required, and callers
 * can set it afterwards.
 */
package fr.quatano.reinbow.data.network

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.HashMap

data class ErrorStructure(
    @SerializedName("errors")
    @Expose
    val errors: HashMap<String, Array<String>> = HashMap(),

    @SerializedName("message")
    @Expose
    val message: String? = null,

    var errorCode: Int? = null
)
