/*
 * Holds the account data sent to the server at registration, named for JSON by Gson annotations,
 * and lets it travel between Android components as a Parcelable. writeToParcel flattens the fields
 * in a fixed order, and CREATOR rebuilds an instance through the secondary constructor, which must
 * read them back in that same order. Only id is set through the primary constructor; every other
 * field is mutable and starts out null.
 */
package fr.quatano.reinbow.data.model.remote.body

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fr.quatano.reinbow.data.model.entity.CheckUp
import fr.quatano.reinbow.data.model.entity.ChelatorInfo
import fr.quatano.reinbow.data.model.entity.DiabetesInfo
import fr.quatano.reinbow.data.model.entity.IrcInfo
import fr.quatano.reinbow.data.model.entity.LiquidInfos
import fr.quatano.reinbow.data.model.entity.WeightInfos

data class RegisterBody(
    var id: Int? = null
): Parcelable {
    /**
     * Has no annotations, so Gson maps it by its field name; it is not written to the Parcel, so a
     * rebuilt instance keeps it null.
     */
    var hash_id: String? = null
    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("first_name")
    @Expose
    var first_name: String? = null

    @SerializedName("last_name")
    @Expose
    var last_name: String? = null

    @SerializedName("password")
    @Expose
    var password: String? = null

    @SerializedName("has_accepted_terms")
    @Expose
    var has_accepted_terms: Boolean? = null

    @SerializedName("gender")
    @Expose
    var gender: Int? = null

    @SerializedName("birthdate")
    @Expose
    var birthdate: String? = null

    @SerializedName("height")
    @Expose
    var height: Int? = null

    @SerializedName("is_diabetic")
    @Expose
    var is_diabetic: Boolean? = null

    @SerializedName("weight_infos")
    @Expose
    var weight_infos: WeightInfos? = null

    @SerializedName("check_up")
    @Expose
    var check_up: CheckUp? = null

    @SerializedName("diabete_infos")
    @Expose
    var diabete_infos: DiabetesInfo? = null

    @SerializedName("chelator_infos")
    @Expose
    var chelator_infos: ChelatorInfo? = null

    @SerializedName("irc_infos")
    @Expose
    var irc_infos: IrcInfo? = null

    @SerializedName("liquid_infos")
    @Expose
    var liquid_infos: LiquidInfos? = null

    /**
     * Neither this nor liquid_infos is written to the Parcel, so both stay null after
     * unparcelling.
     */
    @SerializedName("is_validated")
    @Expose
    var isValidated: Boolean? = null

    /**
     * Reads in writeToParcel's order; a string written as null comes back as "" here, so a null
     * email turns into an empty one after a round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt()
    ) {
        email = parcel.readString() ?: ""
        first_name = parcel.readString() ?: ""
        last_name = parcel.readString() ?: ""
        password = parcel.readString() ?: ""
        // readValue pairs with writeValue, which stores a type tag, so a null flag or number comes
        // back null rather than false or zero.
        has_accepted_terms = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        gender = parcel.readValue(Int::class.java.classLoader) as? Int
        birthdate = parcel.readString() ?: ""
        height = parcel.readValue(Int::class.java.classLoader) as? Int
        is_diabetic = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        weight_infos = parcel.readParcelable(WeightInfos::class.java.classLoader)
        check_up = parcel.readParcelable(CheckUp::class.java.classLoader)
        // The !! asserts that diabete_infos, chelator_infos and irc_infos were non-null when
        // written; a missing one throws here.
        diabete_infos = parcel.readParcelable<DiabetesInfo>(DiabetesInfo::class.java.classLoader)!!
        chelator_infos = parcel.readParcelable<ChelatorInfo>(ChelatorInfo::class.java.classLoader)!!
        irc_infos = parcel.readParcelable<IrcInfo>(IrcInfo::class.java.classLoader)!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // id must be set before parcelling or !! throws; any new field must be added here and in
        // the Parcel constructor at the same position.
        parcel.writeInt(id!!)
        parcel.writeString(email)
        parcel.writeString(first_name)
        parcel.writeString(last_name)
        parcel.writeString(password)
        parcel.writeValue(has_accepted_terms)
        parcel.writeValue(gender)
        parcel.writeString(birthdate)
        parcel.writeValue(height)
        parcel.writeValue(is_diabetic)
        parcel.writeParcelable(weight_infos, flags)
        parcel.writeParcelable(check_up, flags)
        parcel.writeParcelable(diabete_infos, flags)
        parcel.writeParcelable(chelator_infos, flags)
        parcel.writeParcelable(irc_infos, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework finds it when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<RegisterBody> {
        override fun createFromParcel(parcel: Parcel): RegisterBody {
            return RegisterBody(parcel)
        }

        override fun newArray(size: Int): Array<RegisterBody?> {
            return arrayOfNulls(size)
        }
    }


}
