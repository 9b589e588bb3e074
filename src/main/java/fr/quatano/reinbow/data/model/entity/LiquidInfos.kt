/*
 * Parcelable holder for three optional doubles. writeToParcel and the Parcel constructor both use
 * the order urine_by_day, weight_on_week, weight_on_weekend, so the two must change together.
 */
package fr.quatano.reinbow.data.model.entity

import android.os.Parcel
import android.os.Parcelable

data class LiquidInfos(
    var urine_by_day: Double? = null,
    var weight_on_week: Double? = null,
    var weight_on_weekend: Double?= null
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<LiquidInfos> {
        override fun createFromParcel(parcel: Parcel): LiquidInfos {
            return LiquidInfos(parcel)
        }

        override fun newArray(size: Int): Array<LiquidInfos?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each null field is written as 0.0, so after a round trip it reads back as 0.0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(urine_by_day ?: 0.0)
        parcel.writeDouble(weight_on_week ?: 0.0)
        parcel.writeDouble(weight_on_weekend ?: 0.0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
