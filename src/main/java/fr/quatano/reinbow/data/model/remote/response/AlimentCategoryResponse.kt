/*
 * Holds one aliment category as Gson reads it from the server, each field nullable; the JSON key
 * is_sub_category fills isSubCategoryExists.
 */
package fr.quatano.reinbow.data.model.remote.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AlimentCategoryResponse(
    @SerializedName("id")
    @Expose
    var id: Int? = null,
    @SerializedName("name")
    @Expose
    var name: String? = null,
    @SerializedName("slug")
    @Expose
    var slug: String? = null,
    @SerializedName("thumb")
    val thumb: String? = null,
    @SerializedName("is_favorite")
    val isFavorite: Boolean? = null,
    @SerializedName("is_sub_category")
    val isSubCategoryExists: Boolean? = null,
)
