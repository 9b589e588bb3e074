/*
 * Describes the JSON body for adding an aliment, with Gson names that match the properties. Every
 * field is nullable and defaults to null, so a caller sets only what it needs, and Gson by default
 * leaves unset fields out.
 */
package fr.quatano.reinbow.data.model.remote.body

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fr.quatano.reinbow.data.model.entity.NutritionalDay

data class AddAlimentBody(
    @Expose @SerializedName("name")
    var name: String? = null,

    @Expose @SerializedName("description")
    var description: String? = null,

    @Expose @SerializedName("base_quantity")
    var base_quantity: Int? = null,

    @Expose @SerializedName("image_id")
    var image_id: Int? = null,

    @Expose @SerializedName("is_favorite")
    var is_favorite: Boolean? = null,

    @Expose @SerializedName("nutritional_details")
    var nutritional_details: NutritionalDay? = null
)
