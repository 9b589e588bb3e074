/*
 * Gson-decoded summary of one day: its id, date text, meal count and excess flag, each left null
 * when its key is absent.
 */
package fr.quatano.reinbow.data.model.remote.response

import com.google.gson.annotations.SerializedName

data class NutritionalDaysResponse(
     @SerializedName("id")
     val id: Int? = null,
     @SerializedName("date")
     val date: String? = null,
     @SerializedName("number_of_meals")
     var numberOfMeals: Int? = null,
     @SerializedName("has_excess")
     var hasExcess: Boolean? = null
)
