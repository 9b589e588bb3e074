/*
 * Holds optional diabetes follow-up details and parcels them as two ints, two strings, a double
 * and a string, which the secondary constructor reads back in that order for CREATOR.
 */
package fr.quatano.reinbow.data.model.entity

import android.os.Parcel
import android.os.Parcelable

data class DiabetesInfo(
    var diabete_type: Int? = null,
    var months_since_last_visit: Int? = null,
    var treatment: String? = null,
    var frequency: String? = null,
    var hba1c_rate: Double? = null,
    var last_measure_date: String? = null
) : Parcelable
{
    // Null strings come back as empty strings and the number reads cannot yield null, so no
    // restored field is null.
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readDouble(),
        parcel.readString() ?: ""
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null numbers are written as 0 or 0.0, so after a round trip null and zero look the same.
        parcel.writeInt(diabete_type ?: 0)
        parcel.writeInt(months_since_last_visit ?: 0)
        parcel.writeString(treatment)
        parcel.writeString(frequency)
        parcel.writeDouble(hba1c_rate ?: 0.0)
        parcel.writeString(last_measure_date)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DiabetesInfo> {
        override fun createFromParcel(parcel: Parcel): DiabetesInfo {
            return DiabetesInfo(parcel)
        }

        override fun newArray(size: Int): Array<DiabetesInfo?> {
            return arrayOfNulls(size)
        }
    }
}
