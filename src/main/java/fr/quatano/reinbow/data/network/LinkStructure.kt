/*
 * Gson model of "previous" and "next" link strings, with no @SerializedName or @Expose beyond
 * these two.
 */
package fr.quatano.reinbow.data.network

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LinkStructure(
    @SerializedName("previous")
    @Expose
    val previous: String,

    @SerializedName("next")
    @Expose
    val next: String
)
