/*
 * Gson request body pairing a media id with a quantity and cooking type, sending the id under key
 * "id".
 */
package fr.quatano.reinbow.data.model.remote.body

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MediaBody(
    @Expose @SerializedName("id")           var id :            Int? = null,
    @Expose @SerializedName("quantity")     var quantity :      Int? = null,
    @Expose @SerializedName("cooking_type") var cooking_type:   String = "boiled"
)
