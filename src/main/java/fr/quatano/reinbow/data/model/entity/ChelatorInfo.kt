/*
 * Carries two optional chelator flags across Android parcels as one byte each; the secondary
 * constructor reads the bytes back in write order, and CREATOR routes to it.
 */
package fr.quatano.reinbow.data.model.entity

import android.os.Parcel
import android.os.Parcelable

data class ChelatorInfo(
    var has_phosphore_chelator: Boolean? = null,
    var has_potassium_chelator: Boolean? = null,
) : Parcelable
{
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only true writes 1, so both null and false become 0 and come back as false.
        parcel.writeByte(if (has_phosphore_chelator == true) 1 else 0)
        parcel.writeByte(if (has_potassium_chelator == true) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChelatorInfo> {
        override fun createFromParcel(parcel: Parcel): ChelatorInfo {
            return ChelatorInfo(parcel)
        }

        override fun newArray(size: Int): Array<ChelatorInfo?> {
            return arrayOfNulls(size)
        }
    }
}
