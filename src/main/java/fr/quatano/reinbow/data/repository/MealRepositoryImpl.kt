/*
 * Implements the meal repository by forwarding each call unchanged to the WebserviceManager
 * singleton, so results and errors come straight from that layer. Only the search reshapes its
 * data: it fixes the page size and flattens the paged response into the results plus a page count.
 */
package fr.quatano.reinbow.data.repository

import fr.quatano.reinbow.data.manager.WebserviceManager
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

object MealRepositoryImpl : MealRepository {

    /**
     * Page size sent with every search request.
     */
    const val ITEM_PER_PAGE = 10

    override fun addMeal(addMealBody: AddMealBody): Single<AddAlimentResponse> {
        return WebserviceManager.addMeal(addMealBody)
    }

    override fun updateMeal(mealId: Int, addMealBody: AddMealBody): Single<NutritionalDay> {
        return WebserviceManager.updateMeal(mealId, addMealBody)
    }

    override fun getMeal(mealId: Int): Single<MealResponse> {
        return WebserviceManager.getMeal(mealId)
    }

    override fun addAlimentToMeal(
        mealId: Int,
        alimentBody: AlimentBody
    ): Single<NutritionalDetailsResponse> {
        return WebserviceManager.addAlimentToMeal(mealId, alimentBody)
    }

    override fun deleteAlimentFromMeal(
        mealId: Int,
        alimentId: Int
    ): Single<NutritionalDetailsResponse> {
        return WebserviceManager.deleteAlimentFromMeal(mealId, alimentId)
    }

    override fun addRecipeToMeal(
        mealId: Int,
        recipeBody: RecipeBody
    ): Single<NutritionalDetailsResponse> {
        return WebserviceManager.addRecipeToMeal(mealId, recipeBody)
    }

    override fun deleteRecipeFromMeal(
        mealId: Int,
        recipeId: Int
    ): Single<NutritionalDetailsResponse> {
        return WebserviceManager.deleteRecipeFromMeal(mealId, recipeId)
    }

    override fun deleteMeal(mealId: Int): Single<ResponseBody> {
        return WebserviceManager.deleteMeal(mealId)
    }

    override fun getMealsBySearch(query: String, page: Int): Single<Pair<List<SearchMealResponse>, Int>> {
        // Keeps the data and the total page count, falling back to 1 when meta, pagination or
        // totalPage is null. So totalPage 4 gives (data, 4), and a response without meta gives
        // (data, 1), which callers treat as a single page.
        return WebserviceManager.getMealsBySearch(query, page, ITEM_PER_PAGE).map {
            it.data to (it.meta?.pagination?.totalPage ?: 1)
        }
    }
}
