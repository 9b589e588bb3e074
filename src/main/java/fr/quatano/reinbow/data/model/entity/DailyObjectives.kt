/*
 * Holds eight nullable daily nutrition targets that Gson fills from the JSON keys named in each
 * annotation, and moves them across Android parcels. writeToParcel emits each field as an int
 * presence marker, followed by its double only when present. createFromParcel in CREATOR reads
 * them back in the same field order, so a null field stays null after the round trip.
 */
package fr.quatano.reinbow.data.model.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Each value defaults to 0.0 when the Kotlin constructor gets no argument for it, but it can still
 * be null, and the parcel format keeps null distinct from zero.
 */
data class DailyObjectives(
    @SerializedName("calories") val calories: Double? = 0.0,
    @SerializedName("proteins") val proteins: Double? = 0.0,
    @SerializedName("max_phosphore") val maxPhosphore: Double? = 0.0,
    @SerializedName("max_potassium") val maxPotassium: Double? = 0.0,
    @SerializedName("max_sodium") val maxSodium: Double? = 0.0,
    @SerializedName("carbohydrates") val carbohydrates: Double? = 0.0,
    @SerializedName("lipids") val lipids: Double? = 0.0,
    @SerializedName("max_drink") val maxDrink: Double? = 0.0
) : Parcelable
{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Marker 1 means a double follows and 0 means none; with calories 1800.0 and proteins
        // null, the parcel starts 1, 1800.0, 0, then maxPhosphore's marker.
        if (calories != null) {
            parcel.writeInt(1)
            parcel.writeDouble(calories)
        } else {
            parcel.writeInt(0)
        }

        if (proteins != null) {
            parcel.writeInt(1)
            parcel.writeDouble(proteins)
        } else {
            parcel.writeInt(0)
        }

        if (maxPhosphore != null) {
            parcel.writeInt(1)
            parcel.writeDouble(maxPhosphore)
        } else {
            parcel.writeInt(0)
        }

        if (maxPotassium != null) {
            parcel.writeInt(1)
            parcel.writeDouble(maxPotassium)
        } else {
            parcel.writeInt(0)
        }

        if (maxSodium != null) {
            parcel.writeInt(1)
            parcel.writeDouble(maxSodium)
        } else {
            parcel.writeInt(0)
        }

        if (carbohydrates != null) {
            parcel.writeInt(1)
            parcel.writeDouble(carbohydrates)
        } else {
            parcel.writeInt(0)
        }

        if (lipids != null) {
            parcel.writeInt(1)
            parcel.writeDouble(lipids)
        } else {
            parcel.writeInt(0)
        }

        // maxDrink is written last; a field added here must be read at the same position in
        // createFromParcel, or every later read shifts.
        if (maxDrink != null) {
            parcel.writeInt(1)
            parcel.writeDouble(maxDrink)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<DailyObjectives> {
        override fun createFromParcel(parcel: Parcel): DailyObjectives {
            // readDouble runs only after a non-zero marker, matching writeToParcel, so an absent
            // field consumes just its int.
            val calories = if (parcel.readInt() != 0) parcel.readDouble() else null
            val proteins = if (parcel.readInt() != 0) parcel.readDouble() else null
            val maxPhosphore = if (parcel.readInt() != 0) parcel.readDouble() else null
            val maxPotassium = if (parcel.readInt() != 0) parcel.readDouble() else null
            val maxSodium = if (parcel.readInt() != 0) parcel.readDouble() else null
            val carbohydrates = if (parcel.readInt() != 0) parcel.readDouble() else null
            val lipids = if (parcel.readInt() != 0) parcel.readDouble() else null
            val maxDrink = if (parcel.readInt() != 0) parcel.readDouble() else null

            return DailyObjectives(calories, proteins, maxPhosphore, maxPotassium,
                maxSodium, carbohydrates, lipids, maxDrink)
        }

        override fun newArray(size: Int): Array<DailyObjectives?> {
            return arrayOfNulls(size)
        }
    }
}
