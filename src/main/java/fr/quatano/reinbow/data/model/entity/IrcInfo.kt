/*
 * Passes a profile string and four optional numbers between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order: the string first, then
 * the four doubles in declaration order.
 */
package fr.quatano.reinbow.data.model.entity

import android.os.Parcel
import android.os.Parcelable

data class IrcInfo(
    var profile: String? = null,
    var urine_dfg: Double?= null,
    var urine_urea: Double? = null,
    var urine_sodium: Double? = null,
    var protein_objective: Double? = null,
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<IrcInfo> {
        override fun createFromParcel(parcel: Parcel): IrcInfo {
            return IrcInfo(parcel)
        }

        override fun newArray(size: Int): Array<IrcInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the values in the same order writeToParcel wrote them. A double that was null before
     * parcelling comes back as 0.0, not null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(profile)
        // Parcel.writeDouble() takes no null, so missing values are written as 0.0
        parcel.writeDouble(urine_dfg ?: 0.0)
        parcel.writeDouble(urine_urea ?: 0.0)
        parcel.writeDouble(urine_sodium ?: 0.0)
        parcel.writeDouble(protein_objective ?: 0.0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * True only when profile is non-null and starts with lowercase "irc". The check is
     * case-sensitive, so "IRC_a" and a null profile both give false.
     */
    val isIRC: Boolean
        get() = profile?.startsWith("irc") == true
}
