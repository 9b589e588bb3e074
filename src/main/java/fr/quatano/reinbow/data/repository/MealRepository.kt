/*
 * Declares the meal operations of the data layer: reading, creating, updating and deleting a meal,
 * adding or removing aliments and recipes within a meal, and a paged meal search.
 */
package fr.quatano.reinbow.data.repository

import fr.quatano.reinbow.data.model.entity.NutritionalDay
import fr.quatano.reinbow.data.model.remote.body.AddMealBody
import fr.quatano.reinbow.data.model.remote.body.AlimentBody
import fr.quatano.reinbow.data.model.remote.body.RecipeBody
import fr.quatano.reinbow.data.model.remote.response.AddAlimentResponse
import fr.quatano.reinbow.data.model.remote.response.MealResponse
import fr.quatano.reinbow.data.model.remote.response.NutritionalDetailsResponse
import fr.quatano.reinbow.data.model.remote.response.SearchMealResponse
import io.reactivex.Single
import okhttp3.ResponseBody

interface MealRepository {
    fun getMeal(mealId: Int): Single<MealResponse>
    fun addMeal(addMealBody: AddMealBody): Single<AddAlimentResponse>
    fun updateMeal(mealId: Int, addMealBody: AddMealBody): Single<NutritionalDay>
    fun addAlimentToMeal(mealId: Int, alimentBody: AlimentBody): Single<NutritionalDetailsResponse>
    fun deleteAlimentFromMeal(mealId: Int, alimentId: Int): Single<NutritionalDetailsResponse>
    fun addRecipeToMeal(mealId: Int, recipeBody: RecipeBody): Single<NutritionalDetailsResponse>
    fun deleteRecipeFromMeal(mealId: Int, recipeId: Int): Single<NutritionalDetailsResponse>
    fun deleteMeal(mealId: Int): Single<ResponseBody>
    /**
     * The pair holds one page of results and the total page count, so callers know when to stop
     * requesting further pages.
     */
    fun getMealsBySearch(query: String, page: Int): Single<Pair<List<SearchMealResponse>, Int>>
}
