/*
 * Holds one day's nutrition payload as decoded by Gson, with each snake_case JSON key mapped to a
 * property: the day's totals, objectives, liquid intake, meals and suggestions.
 */
package fr.quatano.reinbow.data.model.remote.response

import com.google.gson.annotations.SerializedName
import fr.quatano.reinbow.data.model.entity.DailyObjectives
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.entity.Meals
import fr.quatano.reinbow.data.model.entity.NutritionalDay

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor; Gson then keeps these
 * empty defaults for absent keys, while an explicit JSON null still sets null.
 */
data class NutritionalDayResponse(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("date")
    val date: String? = null,
    @SerializedName("nutritional_day")
    var nutritionalDay: NutritionalDay? = NutritionalDay(),
    @SerializedName("daily_objectives")
    var dailyObjectives: DailyObjectives? = DailyObjectives(),
    @SerializedName("liquids_consumption")
    var liquidsConsumption: MutableList<FoodType>? = mutableListOf(),
    @SerializedName("meals")
    var meals: MutableList<Meals>? = mutableListOf(),
    @SerializedName("suggestions")
    val foodSuggestionsResponse: FoodSuggestionsResponse? = FoodSuggestionsResponse()
)
