/*
 * Holds check-up values and implements Parcelable by hand, writing and reading the five fields in
 * one fixed order.
 */
package fr.quatano.reinbow.data.model.entity

import android.os.Parcel
import android.os.Parcelable

data class CheckUp(
    var last_check_up_date: String? = null,
    var albuminemia: Double? = null,
    var kalemia: Double? = null,
    var phosphatemia: Double? = null,
    var crp: Double? = null
) : Parcelable {

    /**
     * Reads in the same order writeToParcel writes. Nulls arrive as "" or 0.0, so crp = null comes
     * back as 0.0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble()
    )

    /**
     * Writes nulls as "" and 0.0. Keep this order in step with the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(last_check_up_date ?: "")
        parcel.writeDouble(albuminemia ?: 0.0)
        parcel.writeDouble(kalemia ?: 0.0)
        parcel.writeDouble(phosphatemia ?: 0.0)
        parcel.writeDouble(crp ?: 0.0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so it compiles to the static CREATOR field Android uses to rebuild a CheckUp
     * from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CheckUp> {
        override fun createFromParcel(parcel: Parcel): CheckUp {
            return CheckUp(parcel)
        }

        override fun newArray(size: Int): Array<CheckUp?> {
            return arrayOfNulls(size)
        }
    }
}
