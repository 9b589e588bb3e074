/*
 * Gson model that holds a response's pagination block, read from the JSON key pagination.
 */
package fr.quatano.reinbow.data.network

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Meta(
        @Expose @SerializedName("pagination")
        val pagination: Pagination
)
