package fr.quatano.reinbow.data.model.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * A recipe type or tag as embedded in a recipe.
 */
@Parcelize
data class Types(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null
) : Parcelable
