/*
 * Gson-mapped menu with its recipes, made Parcelable by @Parcelize, which generates the parcel
 * code from the constructor properties.
 */
package fr.quatano.reinbow.data.model.entity

import android.os.Parcelable
import com.google.gson.annotations.SerializedName

import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Menu(
    @SerializedName("id")
    val id: Int?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("recipes")
    val recipes: List<RecipeResponse>?
) : Parcelable
