package fr.quatano.reinbow.data.model.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * A photo of an aliment or a recipe; quantity is the portion it shows.
 */
@Parcelize
data class Image(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("quantity") val quantity: Double? = null
) : Parcelable
