package fr.quatano.reinbow.data.model.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * One entry of a meal, a nutritional day or the suggestions: type is "aliment" or "recipe", and
 * id is the entry id (not the food id).
 */
data class FoodType(
    @SerializedName("id") var id: Int? = null,
    @SerializedName("type") var type: String = "",
    @SerializedName("data") var food: Food? = null
) : Parcelable {

    /**
     * Reads in the order writeToParcel writes: id flag and value, type, then the food.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString() ?: "",
        parcel.readParcelable<Food>(Food::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        id?.let { parcel.writeInt(1); parcel.writeInt(it) } ?: parcel.writeInt(0)
        parcel.writeString(type)
        parcel.writeParcelable(food, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FoodType> {
        override fun createFromParcel(parcel: Parcel): FoodType {
            return FoodType(parcel)
        }

        override fun newArray(size: Int): Array<FoodType?> {
            return arrayOfNulls(size)
        }
    }
}
