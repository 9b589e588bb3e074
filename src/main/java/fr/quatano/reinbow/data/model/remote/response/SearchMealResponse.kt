/*
 * Holds one search result parsed from JSON by Gson and lets Android pass it between components as
 * a Parcelable. writeToParcel and CREATOR.createFromParcel must keep the same field order: id,
 * name, description, date, calories. Each nullable number is written as a 0/1 presence flag,
 * followed by its value only when present.
 */
package fr.quatano.reinbow.data.model.remote.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Response object for a search meal (recipe, food) request
 */
data class SearchMealResponse(
    @SerializedName("id")
    @Expose
    var id: Int? = null,
    @SerializedName("name")
    @Expose
    var name: String? = null,
    @SerializedName("description")
    @Expose
    var description: String? = null,
    @SerializedName("date")
    val date: String? = null,
    @SerializedName("calories")
    val calories: Double? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 1 means an int value follows; a lone 0 stands for a null id.
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id!!)
        } else
            parcel.writeInt(0)

        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(date)
        if (calories != null) {
            parcel.writeInt(1)
            parcel.writeDouble(calories)
        } else
            parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<SearchMealResponse> {
        override fun createFromParcel(parcel: Parcel): SearchMealResponse {
            // The reads follow the write order exactly. For example, a flag of 0 gives a null id
            // and reads no further int, so the next read is name.
            return SearchMealResponse(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readDouble() else null
            )
        }

        override fun newArray(size: Int): Array<SearchMealResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
