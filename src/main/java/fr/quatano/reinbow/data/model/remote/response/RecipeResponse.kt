package fr.quatano.reinbow.data.model.remote.response

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import fr.quatano.reinbow.data.model.entity.Image
import fr.quatano.reinbow.data.model.entity.NutritionalDay
import fr.quatano.reinbow.data.model.entity.RecipeCategory
import fr.quatano.reinbow.data.model.entity.Types

import kotlinx.android.parcel.Parcelize

/**
 * A recipe as returned by the API. timeToCook is in seconds; difficultyType and priceType hold the
 * API values ("easy", "cheap", ...), and the functions of the same names give their display text.
 */
@Parcelize
data class RecipeResponse(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("image") val image: String? = null,
    @SerializedName("images") val images: List<Image>? = null,
    @SerializedName("categories") val categories: List<RecipeCategory>? = null,
    @SerializedName("types") val types: List<Types>? = null,
    @SerializedName("tags") val tags: List<Types>? = null,
    @SerializedName("ingredients") val ingredients: List<Ingredients>? = null,
    @SerializedName("time_to_cook") var timeToCook: Int? = null,
    @SerializedName("difficulty") val difficultyType: String? = null,
    @SerializedName("cost") val priceType: String? = null,
    @SerializedName("sub_recipes") val subRecipes: List<RecipeResponse>? = null,
    @SerializedName("directions") val directions: String? = null,
    @SerializedName("tips") val tips: String? = null,
    @SerializedName("nutritional_details") val nutritionalDetails: NutritionalDay? = null,
    @SerializedName("match_score") val matchScore: Double? = null,
    @SerializedName("is_new") val isNewLabel: String? = null,
    @SerializedName("rated_value") val ratedValue: Float? = null,
    @SerializedName("thumb") val thumb: String? = null,
    // 20th, as RecipeResultPresenterImpl builds a search hit positionally with isFavorite = false
    @SerializedName("is_favorite") var isFavorite: Boolean? = null,
    @SerializedName("average") val average: Float = 0F,
    @SerializedName("count") val count: Int = 0,
    @SerializedName("nb_people") var nbPeople: Int? = null,
    @SerializedName("is_rated") val isRated: Boolean = false
) : Parcelable {

    /**
     * Display text of the difficulty, or null when it is missing or unknown.
     */
    fun difficultyType(): String? =
        DifficultyType.values().firstOrNull { it.difficultyType == difficultyType }?.localizedString

    /**
     * Display text of the cost, or null when it is missing or unknown.
     */
    fun priceType(): String? =
        CostType.values().firstOrNull { it.costType == priceType }?.localizedString
}
