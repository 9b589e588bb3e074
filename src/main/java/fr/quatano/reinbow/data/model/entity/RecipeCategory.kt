package fr.quatano.reinbow.data.model.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * A recipe category (theme); slug is the Algolia "categories" facet value.
 */
@Parcelize
data class RecipeCategory(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String = "",
    @SerializedName("slug") val slug: String? = null,
    @SerializedName("image") val image: String? = null
) : Parcelable
