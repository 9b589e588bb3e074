/*
 * Pairs a day's nutritional totals with its daily objectives as decoded by Gson; the totals come
 * from the nutritional_details key, not nutritional_day.
 */
package fr.quatano.reinbow.data.model.remote.response

import com.google.gson.annotations.SerializedName
import fr.quatano.reinbow.data.model.entity.DailyObjectives
import fr.quatano.reinbow.data.model.entity.NutritionalDay

data class NutritionalDetailsResponse(
    @SerializedName("nutritional_details")
    val nutritionalDay: NutritionalDay? = null,
    @SerializedName("daily_objectives")
    val dailyObjectives: DailyObjectives? = null
)
