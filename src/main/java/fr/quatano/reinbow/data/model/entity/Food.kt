package fr.quatano.reinbow.data.model.entity

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * An aliment or a recipe as listed by the API (favorites, custom aliments, fridge) and as carried
 * inside a FoodType.
 */
@Parcelize
data class Food(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("calories") var calories: Double? = null,
    @SerializedName("quantity") var quantity: Int? = null,
    @SerializedName("cooking_type") var cookingType: String? = null,
    @SerializedName("image") var image: String? = null,
    @SerializedName("thumb") var thumb: String? = null,
    @SerializedName("is_favorite") var isFavorite: Boolean? = null,
    @SerializedName("average") var average: Float = 0F,
    @SerializedName("count") var count: Int = 0
) : Parcelable {

    /**
     * Wraps this food in a FoodType of the given type ("aliment" or "recipe").
     */
    fun transform(type: String): FoodType = FoodType(type = type, food = this)
}
