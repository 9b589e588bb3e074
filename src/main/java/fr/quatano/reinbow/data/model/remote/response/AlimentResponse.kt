/*
 * Describes one aliment from the server, read by Gson and made Parcelable by hand. writeToParcel
 * and createFromParcel share a layout where the nullable id, each nullable Boolean and the images
 * list are preceded by a presence flag, 1 when a value follows and 0 for null.
 */
package fr.quatano.reinbow.data.model.remote.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import fr.quatano.reinbow.data.model.entity.Image
import fr.quatano.reinbow.data.model.entity.NutritionalDay

data class AlimentResponse(
    @SerializedName("id")
    var id: Int?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("description")
    var description: String?,
    @SerializedName("cooking_type")
    var cookingType: String?,
    @SerializedName("is_owned")
    var isOwned: Boolean?,
    @SerializedName("is_favorite")
    var isFavorite: Boolean?,
    @SerializedName("nutritional_details")
    var nutritionalDetails: NutritionalDay?,
    @SerializedName("images")
    var images: List<Image>?,
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<AlimentResponse> {
        override fun createFromParcel(parcel: Parcel): AlimentResponse =
            AlimentResponse(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readParcelable(AlimentResponse::class.java.classLoader),
                if (parcel.readInt() != 0) {
                    // This size both presizes the list and counts how many images are read back.
                    val size = parcel.readInt()
                    ArrayList<Image>(size).apply {
                        repeat(size) {
                            add(parcel.readParcelable(AlimentResponse::class.java.classLoader))
                        }
                    }
                } else null
            )

        override fun newArray(size: Int): Array<AlimentResponse?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // For id 42 this writes 1 then 42; for null it writes only 0, which createFromParcel
            // reads as absent without reading further.
            id?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
            writeString(name)
            writeString(description)
            writeString(cookingType)
            // A set Boolean takes two ints: true writes 1,1, false writes 1,0, and null writes
            // just 0.
            isOwned?.let { writeInt(1); writeInt(if (it) 1 else 0) } ?: writeInt(0)
            isFavorite?.let { writeInt(1); writeInt(if (it) 1 else 0) } ?: writeInt(0)
            writeParcelable(nutritionalDetails, flags)
            // Layout is flag 1, the size, then each image; two images give 1, 2, image, image.
            images?.let { list ->
                writeInt(1)
                writeInt(list.size)
                list.forEach { writeParcelable(it, flags) }
            } ?: writeInt(0)
        }
    }
}
