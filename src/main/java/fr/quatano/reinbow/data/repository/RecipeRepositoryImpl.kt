/*
 * Forwards every recipe request straight to WebserviceManager and returns that manager's Single
 * unchanged. It adds no caching, mapping or error handling, so threading, retries and failures are
 * left to the caller and the manager.
 */
package fr.quatano.reinbow.data.repository

import fr.quatano.reinbow.data.manager.WebserviceManager
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.data.model.remote.response.RecipesSuggestionsResponse
import fr.quatano.reinbow.data.network.ApiStructure
import io.reactivex.Single
import okhttp3.ResponseBody

/**
 * Declared as an object, so there is one shared instance, and it holds no state of its own.
 */
object RecipeRepositoryImpl : RecipeRepository {

    override fun getSuggestionForRecipes(): Single<RecipesSuggestionsResponse> {
        return WebserviceManager.getSuggestionForRecipes()
    }

    override fun getRecipeDetails(id: Int): Single<RecipeResponse> {
        return WebserviceManager.getRecipeDetails(id)
    }

    override fun getRecipeOfMoment(): Single<List<RecipeResponse>> {
        return WebserviceManager.getRecipeOfMoment()
    }

    override fun addFavoriteRecipe(recipeId: Int): Single<ResponseBody> {
        return WebserviceManager.addFavoriteRecipe(recipeId)
    }

    override fun deleteFavoriteRecipe(recipeId: Int): Single<ResponseBody> {
        return WebserviceManager.deleteFavoriteRecipe(recipeId)
    }

    /**
     * The query map is passed through as-is, and its values can only be Int.
     */
    override fun getRecipes(queryMap: Map<String, Int>): Single<ApiStructure<List<RecipeResponse>>> {
        return WebserviceManager.getRecipes(queryMap)
    }

    override fun rateRecipeApi(recipeId: Int, value: Int): Single<ResponseBody> {
        return WebserviceManager.rateRecipe(recipeId, value)
    }

    override fun deleteRateRecipeApi(recipeId: Int): Single<ResponseBody> {
        return WebserviceManager.deleteRateRecipe(recipeId)
    }
}
