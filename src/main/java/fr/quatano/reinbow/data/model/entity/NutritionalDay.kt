package fr.quatano.reinbow.data.model.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Nutrient values of a day, a meal, an aliment or a recipe. The keys are the property names.
 */
@Parcelize
data class NutritionalDay(
    @SerializedName("calories") var calories: Double? = 0.0,
    @SerializedName("proteins") var proteins: Double? = 0.0,
    @SerializedName("phosphore") var phosphore: Double? = 0.0,
    @SerializedName("potassium") var potassium: Double? = 0.0,
    @SerializedName("sodium") var sodium: Double? = 0.0,
    @SerializedName("carbohydrates") var carbohydrates: Double? = 0.0,
    @SerializedName("lipids") var lipids: Double? = 0.0,
    @SerializedName("drink") var drink: Double? = 0.0
) : Parcelable
