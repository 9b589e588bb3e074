package fr.quatano.reinbow.data.model.remote.response

import com.google.gson.annotations.SerializedName

/**
 * A recipe tag; slug is sent as an Algolia tag filter and icon is an image URL.
 */
data class RecipeTag(
    @SerializedName("name") val name: String = "",
    @SerializedName("slug") val slug: String = "",
    @SerializedName("icon") val icon: String? = null
)
