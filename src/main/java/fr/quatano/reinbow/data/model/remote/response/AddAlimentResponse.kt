/*
 * Holds the id the server returns after an aliment is added.
 */
package fr.quatano.reinbow.data.model.remote.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AddAlimentResponse(
    @SerializedName("id")
    @Expose
    val id: Int,
)
