/*
 * Gives the app one entry point to its backend. Each public method builds one Retrofit request
 * through a lazily created API interface and returns it with an error handler attached. The result
 * is an RxJava Single in all cases except token renewal, which returns a Retrofit Call. Most
 * requests take token() and installationId() as their first two arguments, so the access token
 * held by TokenAuthenticatorManager and the installation id read from preferences are the state
 * that almost every call shares. Many methods check Reinbow.isConnected() first and return a
 * failing Single when offline. Every API interface comes from retrofit(), which builds a fresh
 * OkHttpClient, and only the two "without" variants leave out the token authenticator.
 */
package fr.quatano.reinbow.data.manager

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.JsonObject

import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.data.network.ApiObserver
import fr.quatano.reinbow.base.data.network.ApiTools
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
import fr.quatano.reinbow.data.model.remote.body.EmailBody
import fr.quatano.reinbow.data.model.remote.body.InstallationBody
import fr.quatano.reinbow.data.model.remote.body.LoginBody
import fr.quatano.reinbow.data.model.remote.body.RecipeBody
import fr.quatano.reinbow.data.model.remote.body.RefreshTokenBody
import fr.quatano.reinbow.data.model.remote.body.RegisterBody
import fr.quatano.reinbow.data.model.remote.response.AddAlimentResponse
import fr.quatano.reinbow.data.model.remote.response.AlimentResponse
import fr.quatano.reinbow.data.model.remote.response.InstallationResponse
import fr.quatano.reinbow.data.model.remote.response.NutritionalDayResponse
import fr.quatano.reinbow.data.model.remote.response.NutritionalDaysResponse
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.data.model.remote.response.RecipeTag
import fr.quatano.reinbow.data.model.remote.response.RecipesSuggestionsResponse
import fr.quatano.reinbow.data.model.remote.response.TokenResponse
import fr.quatano.reinbow.data.network.AlimentApi
import fr.quatano.reinbow.data.network.AlimentFavoritesApi
import fr.quatano.reinbow.data.network.ApiStructure
import fr.quatano.reinbow.data.network.ArticleApi
import fr.quatano.reinbow.data.network.AuthApi
import fr.quatano.reinbow.data.network.ErrorStructure
import fr.quatano.reinbow.data.network.HeaderInterceptor
import fr.quatano.reinbow.data.network.InstallationApi
import fr.quatano.reinbow.data.network.MealApi
import fr.quatano.reinbow.data.network.MediaApi
import fr.quatano.reinbow.data.network.MenuApi
import fr.quatano.reinbow.data.network.NutritionalDayApi
import fr.quatano.reinbow.data.network.RecipeApi
import fr.quatano.reinbow.data.network.ShoppingListApi
import fr.quatano.reinbow.data.network.TypeApi
import fr.quatano.reinbow.data.network.UserApi
import fr.quatano.reinbow.data.network.unwrap

import io.reactivex.Single

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Retrofit

/**
 * A Kotlin object, so one instance holds the cached API interfaces and both header values for the
 * whole process. Its property initializers and the init block run once, in source order, the first
 * time anything touches it.
 */
object WebserviceManager : IWebserviceManager {

    /**
     * Initialized once from TokenAuthenticatorManager when the object first loads, which needs
     * Reinbow.app() to be available by then.
     */
    private var token: String? = TokenAuthenticatorManager.instance(Reinbow.app()).accessToken
    /**
     * Asks TokenAuthenticatorManager for the access token on every call, so token() always builds
     * its header from the manager's current value.
     */
    override fun getToken(): String? = TokenAuthenticatorManager.instance(Reinbow.app()).accessToken
    override fun setToken(token: String) {
        this.token = token
    }

    /**
     * Loaded from preferences once, at object initialization, with an empty-string default.
     * Because of the cast, initialization throws if the lookup returns anything that is not a
     * String, null included.
     */
    private var storedInstallationId: String? = PreferenceManager.getFromPreference("INSTALLATION_ID", "") as String
    override fun getInstallationId(): String? = storedInstallationId
    /**
     * Only replaces the in-memory value and writes nothing back to preferences. Setting null makes
     * installationId() fall back to an empty string.
     */
    override fun setInstallationId(installationId: String?) {
        this.storedInstallationId = installationId
    }

    // Making of service calls
    // User API
    override fun checkEmail(email: String) = getAuthApi().checkEmail(EmailBody(email))
        .doOnError(CheckEmailErrorHandler(email))

    /**
     * Uses the UserApi built with retrofit(false), so neither a token argument nor an
     * authenticator is involved; only the installation id and the body are sent. There is no
     * connectivity check, so offline errors come from the request itself and reach
     * RegisterErrorHandler.
     */
    override fun register(registerBody: RegisterBody) = getUserApiWithoutToken().register(
        installationId(),
        registerBody
    )
        .doOnError(RegisterErrorHandler(registerBody))

    /**
     * unwrap, imported from the network package, changes the Single's element type. doOnError sits
     * after it, so UserDataErrorConsumer sees failures from both the request and unwrap. doOnError
     * only observes the error, which still reaches the subscriber.
     */
    override fun getUserData() = getUserApi().getUser(token(), installationId())
        .unwrap()
        .doOnError(UserDataErrorConsumer)

    /**
     * The connectivity check runs when deleteUser is called, not when the Single is subscribed. A
     * Single created while online therefore still sends its request later, even if the connection
     * has dropped by then. When offline, the caller gets a Single that fails at once with the
     * message "No connection", and no error handler runs. The same pattern recurs in every method
     * below that checks isConnected.
     */
    override fun deleteUser(): Single<ResponseBody> = if (Reinbow.isConnected())
        getUserApi().deleteUser(token(), installationId())
            .doOnError(DeleteUserErrorHandler)
    else Single.error(Throwable("No connection"))

    override fun update(registerBody: RegisterBody) = getUserApi().update(
        token(), installationId(), registerBody
    ).doOnError(UpdateErrorHandler(registerBody))

    // Installation API
    override fun storeInstallation(installationBody: InstallationBody): Single<InstallationResponse> =
        if (Reinbow.isConnected())
            /**
             * StoreInstallationResponseHandler runs as a side effect on success, before the
             * response reaches the subscriber. Unlike most calls, this request passes neither
             * token() nor installationId().
             */
            getInstallationApi().storeInstallation(installationBody)
                .doOnSuccess(StoreInstallationResponseHandler)
                .doOnError(StoreInstallationErrorHandler(installationBody))
        else Single.error(Throwable("No connection"))

    override fun updateInstallation(
        installationId: String,
        installationBody: InstallationBody
    ): Single<ResponseBody> = if (Reinbow.isConnected())
        /**
         * Passes the caller's installationId argument where other calls use installationId(), so
         * the id sent here can differ from the stored one.
         */
        getInstallationApi().updateInstallation(token(), installationId, installationBody)
            .doOnError(UpdateInstallationErrorHandler(installationBody))
    else Single.error(Throwable("No connection"))

    // Auth API
    override fun login(email: String, password: String): Single<TokenResponse> =
        if (Reinbow.isConnected())
            /**
             * Goes through the AuthApi built without the token authenticator. A 401 on login
             * therefore comes back to the subscriber as an error and is not handed to
             * TokenAuthenticatorManager. LoginErrorConsumer is built with the email and the
             * password.
             */
            getAuthApiWithoutAuthenticator().login(installationId(), LoginBody(email, password))
                .doOnError(LoginErrorConsumer(email, password))
        else Single.error(Throwable("No connection"))

    /**
     * No token is sent and no connectivity check is made, so this can run before any login.
     */
    override fun forgotPassword(email: String) =
        getAuthApi().forgotPassword(installationId(), EmailBody(email))
            .doOnError(ForgotPasswordErrorHandler(email))

    /**
     * Returns a Retrofit Call rather than a Single, so the caller decides whether to execute it
     * synchronously or enqueue it, and no handler or connectivity check is attached. The body is a
     * fresh JsonObject with a single refresh_token property copied from the RefreshTokenBody, not
     * the body object itself. It goes through authApi, which does carry the authenticator.
     */
    override fun renewToken(refreshTokenBody: RefreshTokenBody): Call<TokenResponse> =
        getAuthApi().refreshToken(
            installationId(),
            JsonObject().apply { addProperty("refresh_token", refreshTokenBody.refreshToken) })

    /**
     * Builds the bearer header from the token argument rather than token(), so the header carries
     * the given token and not the one TokenAuthenticatorManager holds. The body is a JsonObject of
     * the form {"email": mail}.
     */
    override fun resendConfirmation(token: String, mail: String) =
        getAuthApi().resendConfirmationMail(
            "Bearer $token",
            installationId(),
            JsonObject().apply { addProperty("email", mail) })
            .doOnError(ResendConfirmationErrorHandler(mail))

    // Aliment API
    override fun getMyAliments(page: Int, limit: Int): Single<ApiStructure<List<Food>>> = if (Reinbow.isConnected())
        /**
         * page and limit are forwarded unchanged, and this method does not validate them.
         */
        getAlimentApi().getMyAliments(token(), installationId(), page, limit)
            .doOnError(GetMyAlimentsErrorHandler)
    else Single.error(Throwable("No connection"))

    override fun deleteAliment(alimentId: Int): Single<ResponseBody> =
        if (Reinbow.isConnected()) getAlimentApi().deleteAliment(token(), installationId(), alimentId)
                .doOnError(DeleteAlimentErrorHandler)
        else Single.error(Throwable("No connection"))

    override fun addFavoriteAliment(alimentId: Int): Single<ResponseBody> =
        if (Reinbow.isConnected())
            getAlimentApi().addFavoriteAliment(token(), installationId(), alimentId)
                .doOnError(AddFavoriteAlimentErrorHandler(alimentId))
        else Single.error(Throwable("No connection"))

    override fun deleteFavoriteAliment(alimentId: Int): Single<ResponseBody> =
        if (Reinbow.isConnected())
            getAlimentApi().deleteFavoriteAliment(token(), installationId(), alimentId)
                .doOnError(DeleteFavoriteAlimentErrorHandler(alimentId))
        else Single.error(Throwable("No connection"))

    /**
     * Single.zip subscribes to both requests and calls SuggestionsAndFavoriteAlimentsCombiner only
     * once both have succeeded. If either one fails, the zipped Single fails with that error. Each
     * inner method repeats the connectivity check, and page and limit apply only to the favorites
     * request.
     */
    override fun getSuggestionForRecipesAndFavoriteAliments(
        page: Int,
        limit: Int
    ): Single<List<Any>> =
        if (Reinbow.isConnected()) Single.zip(
            getSuggestionForRecipes(),
            getFavoriteAliments(page, limit),
            SuggestionsAndFavoriteAlimentsCombiner
        )
        else Single.error(Throwable("No connection"))

    /**
     * The mapper runs before doOnError, so an exception thrown while mapping is also reported to
     * GetAlimentByIdErrorHandler. No connectivity check is made.
     */
    override fun getAlimentById(id: Int): Single<AlimentResponse> =
        getAlimentApi().getAlimentById(token(), installationId(), id)
            .map(GetAlimentByIdMapper)
            .doOnError(GetAlimentByIdErrorHandler(id))

    /**
     * Neither branch checks connectivity, so failures come from the requests themselves.
     */
    override fun postAliment(
        addAlimentBody: AddAlimentBody, file: File?
    ): Single<AddAlimentResponse> =
        if (file != null)
            /**
             * With a file, the image is uploaded first. The upload's AddAlimentResponse goes to
             * PostAlimentMapper, and the Single that the mapper returns becomes the result, so a
             * failed upload never reaches the mapper. On this branch only postMedia's
             * MediaErrorConsumer is attached here, not PostAlimentErrorConsumer.
             */
            postMedia(file).flatMap(PostAlimentMapper(addAlimentBody))
        else
            getAlimentApi().postAliment(token(), installationId(), addAlimentBody)
                .doOnError(PostAlimentErrorConsumer(addAlimentBody))

    override fun modifyAliment(
        alimentId: Int, addAlimentBody: AddAlimentBody, file: File?
    ) =
        if (file != null)
            /**
             * Same two-step shape as postAliment: upload first, then ModifyAlimentMapper, built
             * with the body and alimentId, receives the upload response.
             * ModifyAlimentErrorConsumer is attached only on the branch without a file.
             */
            postMedia(file).flatMap(ModifyAlimentMapper(addAlimentBody, alimentId))
        else
            getAlimentApi().modifyAliment(token(), installationId(), alimentId, addAlimentBody)
                .doOnError(ModifyAlimentErrorConsumer(addAlimentBody))

    override fun getFavoriteAliments(page: Int, limit: Int): Single<ApiStructure<List<Food>>> = if (Reinbow.isConnected())
        getAlimentFavoritesApi().getFavoriteAliments(token(), installationId(), page, limit)
            .doOnError(GetFavoriteAlimentsErrorHandler)
    else
        Single.error(Throwable("No connection"))

    /**
     * Called on its own and also as one side of the zip in
     * getSuggestionForRecipesAndFavoriteAliments, so its error handler runs in both cases.
     */
    override fun getSuggestionForRecipes(): Single<RecipesSuggestionsResponse> = if (Reinbow.isConnected())
        getRecipeApi().getSuggestionsForRecipes(token(), installationId())
            .unwrap()
            .doOnError(SuggestionForRecipesErrorConsumer)
    else Single.error(Throwable("No connection"))

    // Recipe API
    override fun getRecipeDetails(id: Int): Single<RecipeResponse> =
        getRecipeApi().getRecipeDetails(token(), installationId(), id)
            .unwrap()
            .doOnError(GetRecipeDetailsErrorHandler(id))

    override fun getRecipeOfMoment() =
        getRecipeApi().getRecipesForNow(token(), installationId())
            .unwrap()
            .doOnError(GetRecipeOfMomentErrorHandler)

    override fun addFavoriteRecipe(recipeId: Int): Single<ResponseBody> = if (Reinbow.isConnected())
        getRecipeApi().addFavoriteRecipe(token(), installationId(), recipeId)
            .doOnError(AddFavoriteRecipeErrorHandler(recipeId))
    else Single.error(Throwable("No connection"))

    override fun deleteFavoriteRecipe(recipeId: Int): Single<ResponseBody> = if (Reinbow.isConnected())
        getRecipeApi().deleteFavoriteRecipe(token(), installationId(), recipeId)
            .doOnError(DeleteFavoriteRecipeErrorHandler(recipeId))
    else Single.error(Throwable("No connection"))

    override fun getRecipes(queryMap: Map<String, Int>): Single<ApiStructure<List<RecipeResponse>>> = if (Reinbow.isConnected())
        getRecipeApi().getRecipes(token(), installationId(), queryMap)
            .doOnError(GetRecipesErrorHandler)
    else Single.error(Throwable("No connection"))

    /**
     * Zips tags and cost types, and GetRecipeFilterDataCombiner runs only when both have
     * succeeded. The connectivity check here covers both requests, because getRecipeTags and
     * getRecipeCostTypes make none themselves.
     */
    override fun getRecipeFilterData(): Single<List<Any>> = if (Reinbow.isConnected())
        Single.zip(getRecipeTags(),
            getRecipeCostTypes(),
            GetRecipeFilterDataCombiner)
    else
        Single.error(Throwable("No connection"))

    /**
     * Unlike addItemToShoppingList, this takes no list id. The JsonObject is sent as given and is
     * also handed to the error handler.
     */
    override fun addToShoppingList(body: JsonObject): Single<AddAlimentResponse> =
        if (Reinbow.isConnected())
            getShoppingListApi().addToShoppingList(token(), installationId(), body)
                .unwrap()
                .doOnError(AddToShoppingListErrorHandler(body))
        else Single.error(Throwable("No connection"))

    // Media API
    override fun postMedia(file: File): Single<AddAlimentResponse> {
        // The content type is fixed to image/jpeg for any file passed in. OkHttp reads the file
        // when the request body is written, not here, so the file has to exist at subscription
        // time.
        val requestFile = RequestBody.create(
            MediaType.parse("image/jpeg"),
            file
        )
        // Wraps the body in a multipart part named media, using the file's own name as the
        // filename.
        val body = MultipartBody.Part.createFormData(
            "media",
            file.name,
            requestFile
        )

        // No connectivity check is made, so postAliment and modifyAliment with a file rely on this
        // upload to fail when offline.
        return getMediaApi().postMedia(token(), installationId(), body)
            .doOnError(MediaErrorConsumer(file))
    }

    // Nutritional API
    override fun getNutritionalDay(inputDate: String): Single<NutritionalDayResponse> =
        if (Reinbow.isConnected()) getNutritionalDayApi().getNutritionalDay(
            token(),
            installationId(),
            inputDate
        )
            .unwrap()
            .doOnError(GetNutritionalDayErrorHandler)
        else Single.error(Throwable("No connection"))

    /**
     * startDate and endDate are passed through as strings, with no parsing or order check here.
     */
    override fun getNutritionalDays(
        startDate: String,
        endDate: String
    ): Single<List<NutritionalDaysResponse>> =
        if (Reinbow.isConnected()) getNutritionalDayApi().getNutritionalDays(
            token(),
            installationId(),
            startDate,
            endDate
        )
            .unwrap()
            .doOnError(GetNutritionalDaysErrorHandler)
        else Single.error(Throwable("No connection"))

    override fun addAlimentToNutritionalDay(
        inputDate: String,
        alimentBody: AlimentBody
    ): Single<ResponseBody> = if (Reinbow.isConnected())
        /**
         * The handler is built with the AlimentBody, while the matching delete call uses a shared
         * handler instance that takes no arguments.
         */
        getNutritionalDayApi().addAlimentToNutritionalDay(
            token(),
            installationId(),
            inputDate,
            alimentBody
        )
            .doOnError(AddAlimentToNutritionalDayErrorHandler(alimentBody))
    else Single.error(Throwable("No connection"))

    override fun deleteAlimentFromNutritionalDay(
        inputDate: String,
        alimentId: Int
    ): Single<ResponseBody> = if (Reinbow.isConnected()) getNutritionalDayApi()
        .deleteAlimentFromNutritionalDay(token(), installationId(), inputDate, alimentId)
        .doOnError(DeleteAlimentFromNutritionalDayErrorHandler)
    else Single.error(Throwable("No connection"))

    override fun addRecipeToNutritionalDay(
        inputDate: String,
        recipeBody: RecipeBody
    ): Single<ResponseBody> =
        if (Reinbow.isConnected())
            getNutritionalDayApi().addRecipeToNutritionalDay(
                token(),
                installationId(),
                inputDate,
                recipeBody
            )
                .doOnError(AddRecipeToNutritionalDayErrorHandler(recipeBody))
        else Single.error(Throwable("No connection"))

    override fun deleteRecipeFromNutritionalDay(
        inputDate: String,
        recipeId: Int
    ): Single<ResponseBody> = if (Reinbow.isConnected()) getNutritionalDayApi()
        .deleteRecipeFromNutritionalDay(token(), installationId(), inputDate, recipeId)
        .doOnError(DeleteRecipeFromNutritionalDayErrorHandler)
    else Single.error(Throwable("No connection"))

    // Type API
    override fun getCookingTypes() = getTypeApi().getCookingTypes(token(), installationId())
        .unwrap()
        .doOnError(GetCookingTypesErrorHandler)

    override fun getRecipeType(): Single<List<RecipeType>> =
        getTypeApi().getRecipeTypes(token(), installationId())
            .unwrap()
            .doOnError(GetRecipeTypeErrorHandler)

    override fun getRecipeCategories(): Single<List<RecipeCategory>> =
        getTypeApi().getRecipeCategories(token(), installationId())
            .unwrap()
            .doOnError(GetRecipeCategoriesErrorHandler)

    override fun getRecipeTags(): Single<List<RecipeTag>> =
        getTypeApi().getRecipeTags(token(), installationId())
            .unwrap()
            .doOnError(GetRecipeTagsErrorHandler)

    override fun getRecipeCostTypes(): Single<List<String>> =
        getTypeApi().getRecipeCostTypes(token(), installationId())
            .unwrap()
            .doOnError(GetRecipeCostTypesErrorHandler)

    /**
     * A null alimentCategoryId is forwarded as is. With no declared return type and no unwrap, the
     * result type is whatever TypeApi returns.
     */
    override fun getAlimentCategories(
        alimentCategoryId: Int?,
        page: Int,
        limit: Int
    ) = getTypeApi().getAlimentCategories(token(), installationId(), alimentCategoryId, page, limit)
        .doOnError(GetAlimentCategoriesErrorHandler(alimentCategoryId))

    /**
     * Same arguments as getAlimentCategories but sent through AlimentApi. A null category id is
     * forwarded unchanged.
     */
    override fun getAlimentsByCategory(
        alimentCategoryId: Int?,
        page: Int,
        limit: Int
    ) = getAlimentApi().getAlimentsByCategoryId(
        token(),
        installationId(),
        alimentCategoryId,
        page,
        limit
    ).doOnError(GetAlimentsByCategoryErrorHandler(alimentCategoryId))

    // BLOG API
    override fun getArticles(page: Int, limit: Int): Single<ApiStructure<List<Article>>> = if (Reinbow.isConnected())
        getArticleApi().getArticles(token(), installationId(), page, limit)
            .doOnError(GetArticlesErrorHandler)
    else
        Single.error(Throwable("No connection"))

    // MEAL API
    override fun addMeal(addMealBody: AddMealBody): Single<AddAlimentResponse> = if (Reinbow.isConnected())
        getMealApi().addMeal(token(), installationId(), addMealBody)
            .doOnError(AddMealErrorHandler(addMealBody))
    else
        Single.error(Throwable("No connection"))

    /**
     * getMeal through deleteRecipeFromMeal all unwrap the response and make no connectivity check.
     * deleteMeal and getMealsBySearch return the API's raw type without unwrap.
     */
    override fun getMeal(mealId: Int) =
        getMealApi().getMeal(token(), installationId(), mealId)
            .unwrap()
            .doOnError(GetMealErrorHandler)

    override fun addAlimentToMeal(
        mealId: Int,
        alimentBody: AlimentBody
    ) = getMealApi().addAlimentToMeal(token(), installationId(), mealId, alimentBody)
        .unwrap()
        .doOnError(AddAlimentToMealErrorHandler(alimentBody))

    override fun deleteAlimentFromMeal(
        mealId: Int,
        alimentId: Int
    ) = getMealApi().deleteAlimentFromMeal(token(), installationId(), mealId, alimentId)
        .unwrap()
        .doOnError(DeleteAlimentFromMealErrorHandler)

    override fun addRecipeToMeal(
        mealId: Int,
        recipeBody: RecipeBody
    ) =
        getMealApi().addRecipeToMeal(token(), installationId(), mealId, recipeBody)
            .unwrap()
            .doOnError(AddRecipeToMealErrorHandler(recipeBody))

    override fun deleteRecipeFromMeal(
        mealId: Int,
        recipeId: Int
    ) = getMealApi().deleteRecipeFromMeal(token(), installationId(), mealId, recipeId)
        .unwrap()
        .doOnError(DeleteRecipeFromMealErrorHandler)

    override fun deleteMeal(mealId: Int) =
        getMealApi().deleteMeal(token(), installationId(), mealId)
            .doOnError(DeleteMealErrorHandler)

    override fun getMealsBySearch(
        query: String,
        page: Int,
        limit: Int
    ) = getMealApi().getMealsBySearch(token(), installationId(), query, page, limit)
        .doOnError(GetMealsBySearchErrorHandler)

    /**
     * Of the meal calls, only this one and addMeal check connectivity. The unwrapped result is a
     * NutritionalDay.
     */
    override fun updateMeal(
        mealId: Int,
        addMealBody: AddMealBody
    ): Single<NutritionalDay> = if (Reinbow.isConnected())
        getMealApi().updateMeal(token(), installationId(), mealId, addMealBody)
            .unwrap()
            .doOnError(UpdateMealErrorHandler(addMealBody))
    else Single.error(Throwable("No connection"))


    // Menu API
    override fun getMenus(): Single<List<Menu>> = if (Reinbow.isConnected()) getMenuApi().getMenus(token(), installationId())
        .unwrap()
        .doOnError(GetMenusErrorHandler)
    else Single.error(Throwable("No connection"))

    override fun getMenuById(menuId: Int): Single<Menu> = if (Reinbow.isConnected())
        getMenuApi().getMenuById(token(), installationId(), menuId)
            .unwrap()
            .doOnError(GetMenuByIdErrorHandler(menuId))
    else Single.error(Throwable("No connection"))

    // ShoppingList API
    override fun getUserShoppingLists(): Single<List<ShoppingList>> = if (Reinbow.isConnected())
        getShoppingListApi().getUserShoppingLists(token(), installationId())
            .unwrap()
            .doOnError(ShoppingListsErrorConsumer)
    else Single.error(Throwable("No connection"))

    override fun deleteShoppingList(shoppingListId: Int): Single<ResponseBody> = if (Reinbow.isConnected())
        getShoppingListApi().deleteShoppingList(token(), installationId(), shoppingListId)
            .doOnError(DeleteShoppingListErrorHandler(shoppingListId))
    else Single.error(Throwable("No connection"))

    override fun addItemToShoppingList(shoppingListId: Int, body: JsonObject): Single<AddAlimentResponse> =
        if (Reinbow.isConnected())
            getShoppingListApi()
                .addItemToShoppingList(token(), installationId(), shoppingListId, body)
                .unwrap()
                .doOnError(AddItemToShoppingListErrorHandler(shoppingListId, body))
        else
            Single.error(Throwable("No connection"))

    /**
     * GetShoppingListItemsMapper is applied after doOnError. The handler therefore sees request
     * and unwrap failures, but not errors raised by the mapper or by the Single it returns.
     */
    override fun getShoppingListItems(shoppingListId: Int): Single<List<ShoppingListItem>> =
        if (Reinbow.isConnected()) getShoppingListApi()
            .getShoppingListItems(token(), installationId(), shoppingListId)
            .unwrap()
            .doOnError(GetShoppingListItemsErrorHandler(shoppingListId))
            .flatMap(GetShoppingListItemsMapper)
        else Single.error(Throwable("No connection"))

    /**
     * body is sent unchanged, an empty list included. The handler receives both the list id and
     * the body.
     */
    override fun updateShoppingListItemsPosition(shoppingListId: Int, body: List<JsonObject>): Single<ResponseBody> =
        if (Reinbow.isConnected())
            getShoppingListApi()
                .updateShoppingListItemsPosition(token(), installationId(), shoppingListId, body)
                .doOnError(UpdateShoppingListItemsPositionErrorHandler(shoppingListId, body))
        else
            Single.error(Throwable("No connection"))

    override fun updateShoppingListsPosition(body: List<JsonObject>): Single<ResponseBody> =
        if (Reinbow.isConnected())
            getShoppingListApi().updateShoppingListsPosition(token(), installationId(), body)
                .doOnError(UpdateShoppingListsPositionErrorHandler(body))
        else Single.error(Throwable("No connection"))

    override fun deleteShoppingListItem(shoppingListId: Int, shoppingListItemId: Int): Single<ResponseBody> =
        if (Reinbow.isConnected()) getShoppingListApi()
            .deleteShoppingListItem(
                token(), installationId(), shoppingListId, shoppingListItemId
            )
            .doOnError(DeleteShoppingListItemErrorHandler(shoppingListId, shoppingListItemId))
        else
            Single.error(Throwable("No connection"))

    override fun updateShoppingListItem(
        shoppingListId: Int,
        shoppingListItemId: Int,
        body: JsonObject
    ): Single<ResponseBody> =
        if (Reinbow.isConnected())
            getShoppingListApi()
                .updateShoppingListItem(
                    token(),
                    installationId(),
                    shoppingListId,
                    shoppingListItemId,
                    body
                )
                .doOnError(UpdateShoppingListItemErrorHandler(shoppingListId, shoppingListItemId, body))
        else
            Single.error(Throwable("No connection"))

    override fun addAlimentToShoppingList(shoppingListId: Int, body: JsonObject): Single<AddAlimentResponse> =
        if (Reinbow.isConnected())
            getShoppingListApi()
                .addAlimentToShoppingList(token(), installationId(), shoppingListId, body)
                .unwrap()
                .doOnError(AddAlimentToShoppingListErrorHandler(shoppingListId, body))
        else
            Single.error(Throwable("No connection"))

    /**
     * Unlike addAlimentToShoppingList, the response is not unwrapped and comes back as a raw
     * ResponseBody.
     */
    override fun addRecipeToShoppingList(shoppingListId: Int, body: JsonObject): Single<ResponseBody> =
        if (Reinbow.isConnected())
            getShoppingListApi()
                .addRecipeToShoppingList(token(), installationId(), shoppingListId, body)
                .doOnError(AddRecipeToShoppingListErrorHandler(shoppingListId, body))
        else
            Single.error(Throwable("No connection"))

    // Rate Recipe API
    override fun rateRecipe(recipeId: Int, value: Int): Single<ResponseBody> = if (Reinbow.isConnected())
        /**
         * The rating is wrapped as {"value": value}, and no range check is made on value here.
         */
        getRecipeApi().rateRecipe(
            token(),
            installationId(),
            recipeId,
            JsonObject().apply { addProperty("value", value) }
        ).doOnError(RateRecipeErrorHandler(recipeId, value))
    else
        Single.error(Throwable("No connection"))

    override fun deleteRateRecipe(recipeId: Int): Single<ResponseBody> = if (Reinbow.isConnected())
        getRecipeApi().deleteRecipe(token(), installationId(), recipeId)
            .doOnError(DeleteRateRecipeErrorHandler(recipeId))
    else
        Single.error(Throwable("No connection"))

    //
    // intern methods
    //

    internal fun retrofit(isAuthenticated: Boolean = true): Retrofit = ApiTools
        .buildRetrofitBase()
        .client(createHttpClient(isAuthenticated))
        .build()

    /**
     * Every call builds a new OkHttpClient and hands a new EmailVerifiedHeaderListener to
     * HeaderInterceptor. Within this object it is reached only through the lazy API fields, so
     * each API interface keeps its own client. Stetho is added as a network interceptor, so it
     * sees requests after the application-level HeaderInterceptor has run. Only the connect
     * timeout is set, from IWebserviceManager.TIME_OUT in milliseconds, and the read and write
     * timeouts keep OkHttp's defaults.
     */
    private fun createHttpClient(isAuthenticated: Boolean): OkHttpClient = EmailVerifiedHeaderListener()
        .let { headerListener ->
            OkHttpClient.Builder().apply {
                // With isAuthenticated false, no authenticator is set and OkHttp hands 401
                // responses straight to the caller. Only authApiWithoutAuthenticator and
                // userApiWithoutToken are built this way.
                if (isAuthenticated) {
                    // OkHttp consults this authenticator when a response comes back with status
                    // 401.
                    authenticator(TokenAuthenticatorManager.instance(Reinbow.app()))
                }
            }
                .addInterceptor(HeaderInterceptor(headerListener))
                .addNetworkInterceptor(StethoInterceptor())
                .connectTimeout(IWebserviceManager.TIME_OUT, TimeUnit.MILLISECONDS)
                .build()
        }

    /**
     * Evaluated when a WebserviceManager method runs, not when its Single is subscribed, so a
     * Single built before a token change still carries the old value. Kotlin renders a null token
     * as the text null in this string.
     */
    internal fun token(): String = "Bearer ${getToken()}"

    /**
     * Falls back to an empty string when no id is set, so the API methods always receive a
     * non-null String.
     */
    internal fun installationId(): String = getInstallationId() ?: ""


    //
    // instances
    //

    @get:JvmName("installationApiLazy") private val installationApi by lazy { retrofit().create(InstallationApi::class.java) }
    /**
     * The JvmName on the lazy property renames its generated getter so that it does not share a
     * JVM signature with this overriding getInstallationApi(). by lazy is synchronized by default,
     * so concurrent first calls still create a single instance, which is reused afterwards. The
     * other JvmName-annotated fields below follow the same pattern.
     */
    override fun getInstallationApi() = installationApi

    /**
     * Declared internal instead of private with JvmName, because Kotlin mangles the getter names
     * of internal properties, so it does not clash with getAlimentApi().
     */
    internal val alimentApi by lazy { retrofit().create(AlimentApi::class.java) }
    override fun getAlimentApi() = alimentApi

    @get:JvmName("alimentFavoritesApiLazy") private val alimentFavoritesApi by lazy { retrofit().create(AlimentFavoritesApi::class.java) }
    override fun getAlimentFavoritesApi() = alimentFavoritesApi

    @get:JvmName("recipeApiLazy") private val recipeApi by lazy { retrofit().create(RecipeApi::class.java) }
    override fun getRecipeApi() = recipeApi

    @get:JvmName("authApiLazy") private val authApi by lazy { retrofit().create(AuthApi::class.java) }
    override fun getAuthApi() = authApi

    /**
     * Built with retrofit(false), so it shares the AuthApi interface with authApi but runs on a
     * client without the token authenticator. In this object only login uses it.
     */
    @get:JvmName("authApiWithoutAuthenticatorLazy") private val authApiWithoutAuthenticator by lazy { retrofit(false).create(AuthApi::class.java) }
    override fun getAuthApiWithoutAuthenticator() = authApiWithoutAuthenticator

    /**
     * Also built with retrofit(false). In this object register is its only caller.
     */
    @get:JvmName("userApiWithoutTokenLazy") private val userApiWithoutToken by lazy { retrofit(false).create(UserApi::class.java) }
    override fun getUserApiWithoutToken() = userApiWithoutToken

    @get:JvmName("userApiLazy") private val userApi by lazy { retrofit().create(UserApi::class.java) }
    override fun getUserApi(): UserApi = userApi

    @get:JvmName("nutritionalDayApiLazy") private val nutritionalDayApi by lazy { retrofit().create(NutritionalDayApi::class.java) }
    override fun getNutritionalDayApi(): NutritionalDayApi = nutritionalDayApi

    @get:JvmName("mealApiLazy") private val mealApi by lazy { retrofit().create(MealApi::class.java) }
    override fun getMealApi(): MealApi = mealApi

    @get:JvmName("mediaApiLazy") private val mediaApi by lazy { retrofit().create(MediaApi::class.java) }
    override fun getMediaApi(): MediaApi = mediaApi

    @get:JvmName("typeApiLazy") private val typeApi by lazy { retrofit().create(TypeApi::class.java) }
    override fun getTypeApi(): TypeApi = typeApi

    @get:JvmName("articleApiLazy") private val articleApi by lazy { retrofit().create(ArticleApi::class.java) }
    override fun getArticleApi() = articleApi

    @get:JvmName("menuApiLazy") private val menuApi by lazy { retrofit().create(MenuApi::class.java) }
    override fun getMenuApi(): MenuApi = menuApi

    @get:JvmName("shoppingListApiLazy") private val shoppingListApi by lazy { retrofit().create(ShoppingListApi::class.java) }
    override fun getShoppingListApi(): ShoppingListApi = shoppingListApi

    /**
     * Runs after all the property initializers above, on first access to the object. Until
     * something touches WebserviceManager, ApiObserver keeps whatever default it had.
     */
    init {
        // Assigns a static field of ApiObserver, so the setting applies globally and not per
        // request.
        ApiObserver.DEFAULT_ERROR_CLASS = ErrorStructure::class.java
    }
}
