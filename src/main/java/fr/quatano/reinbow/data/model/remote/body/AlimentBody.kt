/*
 * Gson request body that pairs an aliment id with a quantity and a cooking type, sent under
 * snake_case JSON keys.
 */
package fr.quatano.reinbow.data.model.remote.body

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AlimentBody(
    @Expose @SerializedName("aliment_id")   var aliment_id :    Int?     = null,
    @Expose @SerializedName("quantity")     var quantity :      Int?     = null,
    @Expose @SerializedName("cooking_type") var cooking_type:   String   = "boiled"
)
