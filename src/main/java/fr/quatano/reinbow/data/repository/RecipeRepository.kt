/*
 * Declares recipe operations: filtered listing, favorites, rating and unrating, suggestions,
 * details and the recipe of the moment.
 */
package fr.quatano.reinbow.data.repository

import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.data.model.remote.response.RecipesSuggestionsResponse
import fr.quatano.reinbow.data.network.ApiStructure
import io.reactivex.Single
import okhttp3.ResponseBody

interface RecipeRepository {

    /**
     * Query values are integers keyed by parameter name. The result keeps the ApiStructure wrapper
     * instead of returning the bare list.
     */
    fun getRecipes(queryMap: Map<String, Int>): Single<ApiStructure<List<RecipeResponse>>>
    fun addFavoriteRecipe(recipeId: Int): Single<ResponseBody>
    fun deleteFavoriteRecipe(recipeId: Int): Single<ResponseBody>
    fun rateRecipeApi(recipeId: Int, value: Int): Single<ResponseBody>
    fun deleteRateRecipeApi(recipeId: Int): Single<ResponseBody>
    fun getSuggestionForRecipes(): Single<RecipesSuggestionsResponse>
    fun getRecipeDetails(id: Int): Single<RecipeResponse>
    fun getRecipeOfMoment(): Single<List<RecipeResponse>>
}
