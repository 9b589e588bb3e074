/*
 * Meal record from the API, with its foods, nutrition figures and daily objectives, that Android
 * can pass as a Parcelable. writeToParcel and Creator.createFromParcel must handle the fields in
 * the same order, or every later read gets the wrong bytes. A nullable id, list or nested object
 * is written after an int flag, 1 when present and 0 when absent. The static CREATOR field exposes
 * a Creator instance to the framework.
 */
package fr.quatano.reinbow.data.model.remote.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fr.quatano.reinbow.data.model.entity.DailyObjectives
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.entity.NutritionalDay

import java.util.ArrayList

data class MealResponse(
    @SerializedName("id") @Expose var id: Int? = null,
    @SerializedName("name") @Expose var name: String? = null,
    @SerializedName("description") @Expose var description: String? = null,
    @SerializedName("meal_type") val meal_type: String? = null,
    @SerializedName("date") val date: String? = null,
    @SerializedName("food_items") val foodList: List<FoodType>? = null,
    @SerializedName("nutritional_details") val nutritionalDay: NutritionalDay? = null,
    @SerializedName("daily_objectives") var dailyObjectives: DailyObjectives? = null
) : Parcelable {


    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Example: an id of 5 writes 1 and then 5, while a null id writes only 0.
        id?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        dest.writeString(name)
        dest.writeString(description)
        dest.writeString(meal_type)
        dest.writeString(date)
        // The element count goes before the items, so the reader knows how many FoodType entries
        // to rebuild.
        foodList?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { foodType -> foodType.writeToParcel(dest, 0) }
        } ?: dest.writeInt(0)
        dest.writeParcelable(nutritionalDay, flags)
        dailyObjectives?.let {
            dest.writeInt(1)
            dailyObjectives?.writeToParcel(dest, 0)
        } ?: dest.writeInt(0)
    }

    class Creator : Parcelable.Creator<MealResponse> {

        override fun createFromParcel(parcel: Parcel): MealResponse {
            val id: Int? = if (parcel.readInt() != 0) parcel.readInt() else null
            val name = parcel.readString()
            val description = parcel.readString()
            val mealType = parcel.readString()
            val date = parcel.readString()

            // Reads the flag, then the size, then each FoodType in list order; a flag of 0 leaves
            // the list null.
            val foodList: List<FoodType>? = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                val list: MutableList<FoodType> = ArrayList(size)
                for (i in 0 until size)
                    list.add(FoodType.CREATOR.createFromParcel(parcel))
                list
            } else null

            val nutritionalDay = parcel.readParcelable<NutritionalDay>(MealResponse::class.java.classLoader)
            // A flag of 0 means no DailyObjectives were written, so nothing more is read.
            val dailyObjectives: DailyObjectives? = if(parcel.readInt() != 0) DailyObjectives.CREATOR.createFromParcel(parcel) else null
            return MealResponse(
                id, name, description,mealType, date,
                foodList, nutritionalDay, dailyObjectives,
            )
        }

        override fun newArray(size: Int): Array<MealResponse?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MealResponse> = Creator()
    }
}
