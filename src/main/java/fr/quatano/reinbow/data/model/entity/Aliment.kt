/*
 * Describes a food or drink with its nutrient amounts. @Parcelize generates the Parcelable code,
 * and every property has a default, so Aliment() builds an empty instance.
 */
package fr.quatano.reinbow.data.model.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Aliment(
    val alimentId: Int = 0,
    val name: String = "",
    val imageUrl: String? = null,
    val imageResId: Int = 0,
    val description: String = "",
    val isDrink: Boolean = false,
    val calories: Float = 0f,
    val proteins: Float = 0f,
    val phosphorus: Float = 0f,
    val potassium: Float = 0f,
    val sodium: Float = 0f,
    val carbohydrates: Float = 0f,
    val lipids: Float = 0f,
    val quantityInGram: Int = 0
) : Parcelable
