/*
 * Declares the app's network contract: accessors for each API interface (user, auth, nutritional
 * day, meal, recipe, installation, aliment, media, menu, shopping list, article) and typed calls
 * built on them. Nearly every call returns an RxJava Single that emits one result or one error.
 * Paged calls take page and limit and wrap their list in ApiStructure. Getters and setters at the
 * end expose the stored token and installation id.
 */
package fr.quatano.reinbow.data.manager

import com.google.gson.JsonObject
import fr.quatano.reinbow.data.model.entity.Article
import fr.quatano.reinbow.data.model.entity.Food
import fr.quatano.reinbow.data.model.entity.Menu
import fr.quatano.reinbow.data.model.entity.NutritionalDay
import fr.quatano.reinbow.data.model.entity.RecipeCategory
import fr.quatano.reinbow.data.model.entity.RecipeType
import fr.quatano.reinbow.data.model.entity.ShoppingList
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.model.remote.body.AddAlimentBody
import fr.quatano.reinbow.data.model.remote.body.AddMealBody
import fr.quatano.reinbow.data.model.remote.body.AlimentBody
import fr.quatano.reinbow.data.model.remote.body.InstallationBody
import fr.quatano.reinbow.data.model.remote.body.RecipeBody
import fr.quatano.reinbow.data.model.remote.body.RefreshTokenBody
import fr.quatano.reinbow.data.model.remote.body.RegisterBody
import fr.quatano.reinbow.data.model.remote.response.AddAlimentResponse
import fr.quatano.reinbow.data.model.remote.response.AlimentCategoryResponse
import fr.quatano.reinbow.data.model.remote.response.AlimentResponse
import fr.quatano.reinbow.data.model.remote.response.InstallationResponse
import fr.quatano.reinbow.data.model.remote.response.MealResponse
import fr.quatano.reinbow.data.model.remote.response.NutritionalDayResponse
import fr.quatano.reinbow.data.model.remote.response.NutritionalDaysResponse
import fr.quatano.reinbow.data.model.remote.response.NutritionalDetailsResponse
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.data.model.remote.response.RecipeTag
import fr.quatano.reinbow.data.model.remote.response.RecipesSuggestionsResponse
import fr.quatano.reinbow.data.model.remote.response.SearchMealResponse
import fr.quatano.reinbow.data.model.remote.response.TokenResponse
import fr.quatano.reinbow.data.network.AlimentApi
import fr.quatano.reinbow.data.network.AlimentFavoritesApi
import fr.quatano.reinbow.data.network.ApiStructure
import fr.quatano.reinbow.data.network.ArticleApi
import fr.quatano.reinbow.data.network.AuthApi
import fr.quatano.reinbow.data.network.InstallationApi
import fr.quatano.reinbow.data.network.MealApi
import fr.quatano.reinbow.data.network.MediaApi
import fr.quatano.reinbow.data.network.MenuApi
import fr.quatano.reinbow.data.network.NutritionalDayApi
import fr.quatano.reinbow.data.network.RecipeApi
import fr.quatano.reinbow.data.network.ShoppingListApi
import fr.quatano.reinbow.data.network.TypeApi
import fr.quatano.reinbow.data.network.UserApi
import io.reactivex.Single
import java.io.File
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body

interface IWebserviceManager {
    companion object {
        /**
         * A Long constant on the companion, reachable as IWebserviceManager.TIME_OUT without an
         * instance; this contract does not fix its unit.
         */
        const val TIME_OUT = 15000L
    }

    // Api user
    fun getUserApi(): UserApi
    fun getUserApiWithoutToken(): UserApi

    // Api auth
    fun getAuthApi(): AuthApi
    fun getAuthApiWithoutAuthenticator(): AuthApi
    /**
     * login and register both resolve to a TokenResponse, so both paths yield the same model.
     */
    fun login(email: String, password: String): Single<TokenResponse>

    fun register(registerBody: RegisterBody): Single<TokenResponse>

    fun forgotPassword(email: String): Single<ResponseBody>

    /**
     * Unlike the Single-based calls, this returns a Retrofit Call, which the caller runs itself
     * with execute or enqueue. A given Call can run only once, so each renewal needs a fresh one
     * from this method.
     */
    fun renewToken(refreshTokenBody: RefreshTokenBody): Call<TokenResponse>

    // Api Nutritional day
    fun getNutritionalDayApi(): NutritionalDayApi
    /**
     * Dates are plain strings whose format this contract does not fix; the range yields a single
     * list of NutritionalDaysResponse.
     */
    fun getNutritionalDays(startDate: String, endDate: String): Single<List<NutritionalDaysResponse>>
    fun getNutritionalDay(inputDate: String): Single<NutritionalDayResponse>
    /**
     * Day edits return the raw ResponseBody rather than a parsed model, so none of these four
     * calls hands back an updated day.
     */
    fun addAlimentToNutritionalDay(inputDate: String, alimentBody: AlimentBody): Single<ResponseBody>
    fun deleteAlimentFromNutritionalDay(inputDate: String, alimentId: Int): Single<ResponseBody>
    fun addRecipeToNutritionalDay(inputDate: String, recipeBody: RecipeBody): Single<ResponseBody>
    fun deleteRecipeFromNutritionalDay(inputDate: String, recipeId: Int): Single<ResponseBody>

    // Api meal
    fun getMealApi(): MealApi
    fun getMeal(mealId: Int): Single<MealResponse>
    /**
     * Unlike the day edits, meal edits return a parsed NutritionalDetailsResponse rather than a
     * raw body.
     */
    fun addAlimentToMeal(mealId: Int, alimentBody: AlimentBody): Single<NutritionalDetailsResponse>
    fun deleteAlimentFromMeal(mealId: Int, alimentId: Int): Single<NutritionalDetailsResponse>
    fun addRecipeToMeal(mealId: Int, recipeBody: RecipeBody): Single<NutritionalDetailsResponse>
    fun deleteRecipeFromMeal(mealId: Int, recipeId: Int): Single<NutritionalDetailsResponse>
    /**
     * addMeal shares AddAlimentResponse with postAliment, postMedia and the shopping-list
     * additions, while updateMeal returns a NutritionalDay entity.
     */
    fun addMeal(addMealBody: AddMealBody): Single<AddAlimentResponse>
    fun deleteMeal(mealId: Int): Single<ResponseBody>
    fun updateMeal(mealId: Int, addMealBody: AddMealBody): Single<NutritionalDay>

    // Api recipe
    fun getRecipeApi(): RecipeApi
    fun getRecipeDetails(id: Int): Single<RecipeResponse>
    /**
     * Only integer-valued query parameters fit this map, so a filter with a text value cannot be
     * passed here.
     */
    fun getRecipes(queryMap: Map<String, Int>): Single<ApiStructure<List<RecipeResponse>>>

    // Api full text search
    fun getMealsBySearch(query: String, page: Int, limit: Int): Single<ApiStructure<List<SearchMealResponse>>>

    // Api Installation
    fun getInstallationApi(): InstallationApi
    fun updateInstallation(installationId: String, installationBody: InstallationBody): Single<ResponseBody>
    /**
     * storeInstallation takes no id and returns an InstallationResponse, whereas
     * updateInstallation needs an existing installation id as a string.
     */
    fun storeInstallation(installationBody: InstallationBody): Single<InstallationResponse>

    // Api type & category
    fun getTypeApi(): TypeApi
    fun getAlimentApi(): AlimentApi
    fun getAlimentFavoritesApi(): AlimentFavoritesApi
    fun getMediaApi(): MediaApi
    /**
     * alimentCategoryId is nullable here and in getAlimentsByCategory, and both calls return the
     * same paged AlimentCategoryResponse type.
     */
    fun getAlimentCategories(
        alimentCategoryId: Int?,
        page: Int,
        limit: Int
    ): Single<ApiStructure<List<AlimentCategoryResponse>>>
    fun getAlimentById(id: Int): Single<AlimentResponse>
    fun getAlimentsByCategory(
        alimentCategoryId: Int?,
        page: Int,
        limit: Int
    ): Single<ApiStructure<List<AlimentCategoryResponse>>>
    fun getMyAliments(page: Int, limit: Int): Single<ApiStructure<List<Food>>>
    /**
     * file is nullable, so an aliment can be posted or modified without an image, while postMedia
     * requires one.
     */
    fun postAliment(addAlimentBody: AddAlimentBody, file: File?): Single<AddAlimentResponse>
    fun postMedia(file: File): Single<AddAlimentResponse>
    fun modifyAliment(alimentId: Int, addAlimentBody: AddAlimentBody, file: File?): Single<AddAlimentResponse>
    fun deleteAliment(alimentId: Int): Single<ResponseBody>
    /**
     * Favorites come back as Food entities, paged in the same way as getMyAliments.
     */
    fun getFavoriteAliments(page: Int, limit: Int): Single<ApiStructure<List<Food>>>
    fun addFavoriteAliment(alimentId: Int): Single<ResponseBody>
    fun deleteFavoriteAliment(alimentId: Int): Single<ResponseBody>

    // Api Menu
    fun getMenuById(menuId: Int): Single<Menu>
    fun getMenuApi(): MenuApi

    // Api ShoppingList
    fun getShoppingListApi(): ShoppingListApi
    fun getShoppingListItems(shoppingListId: Int): Single<List<ShoppingListItem>>
    /**
     * Shopping-list bodies are untyped Gson JsonObject values, so their field names are not
     * checked at compile time.
     */
    fun updateShoppingListItem(shoppingListId: Int, shoppingListItemId: Int, body: JsonObject): Single<ResponseBody>
    /**
     * Reordering sends one JsonObject per item in a single list, both here for items and in
     * updateShoppingListsPosition for whole lists.
     */
    fun updateShoppingListItemsPosition(shoppingListId: Int, body: List<JsonObject>): Single<ResponseBody>
    fun deleteShoppingListItem(shoppingListId: Int, shoppingListItemId: Int): Single<ResponseBody>
    fun addItemToShoppingList(shoppingListId: Int, @Body body: JsonObject): Single<AddAlimentResponse>
    fun addRecipeToShoppingList(shoppingListId: Int, @Body body: JsonObject): Single<ResponseBody>
    fun deleteShoppingList(shoppingListId: Int): Single<ResponseBody>
    fun addToShoppingList(@Body body: JsonObject): Single<AddAlimentResponse>
    fun updateShoppingListsPosition(body: List<JsonObject>): Single<ResponseBody>
    fun addAlimentToShoppingList(shoppingListId: Int, @Body body: JsonObject): Single<AddAlimentResponse>

    // Api userProfile
    fun update(registerBody: RegisterBody): Single<ResponseBody>
    fun checkEmail(email: String): Single<ResponseBody>
    fun deleteUser(): Single<ResponseBody>
    fun resendConfirmation(token: String, mail: String): Single<ResponseBody>

    // App data
    fun getUserData(): Single<RegisterBody>

    // Suggestions
    fun getArticleApi(): ArticleApi
    fun getRecipeCategories(): Single<List<RecipeCategory>>
    fun getRecipeType(): Single<List<RecipeType>>
    fun getRecipeTags(): Single<List<RecipeTag>>
    fun getRecipeCostTypes(): Single<List<String>>
    fun getCookingTypes(): Single<List<String>>
    fun getMenus(): Single<List<Menu>>
    fun getUserShoppingLists(): Single<List<ShoppingList>>
    /**
     * This returns List<Any>, so callers must check each element's type at runtime; the same holds
     * for getSuggestionForRecipesAndFavoriteAliments.
     */
    fun getRecipeFilterData(): Single<List<Any>>
    fun getRecipeOfMoment(): Single<List<RecipeResponse>>
    fun getSuggestionForRecipes(): Single<RecipesSuggestionsResponse>
    fun getSuggestionForRecipesAndFavoriteAliments(
        page: Int,
        limit: Int
    ): Single<List<Any>>

    fun getArticles(page: Int, limit: Int): Single<ApiStructure<List<Article>>>

    // Rating
    fun rateRecipe(recipeId: Int, value: Int): Single<ResponseBody>
    fun deleteRateRecipe(recipeId: Int): Single<ResponseBody>

    // Favorites
    fun addFavoriteRecipe(recipeId: Int): Single<ResponseBody>
    fun deleteFavoriteRecipe(recipeId: Int): Single<ResponseBody>

    /**
     * getInstallationId may return null and setInstallationId accepts null. setToken takes only a
     * non-null String, although getToken may return null.
     */
    fun getInstallationId(): String?
    fun setInstallationId(installationId: String?)
    fun getToken(): String?
    fun setToken(token: String)
}
