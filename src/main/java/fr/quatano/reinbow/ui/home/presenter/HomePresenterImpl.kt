/*
 * Home-screen presenter that turns view actions into use-case calls and hands their results or
 * errors back to the HomeView. Nearly every network action follows the same path: check the
 * connection, then the signal strength, show loading, run the use case, and on success refresh the
 * day with getNutritionalDay before notifying the view. Every subscription goes into
 * compositeDisposable, and every failure is routed through showError. That method maps each kind
 * of error to a message, a placeholder or a logout, and then hides the loading indicator.
 */
package fr.quatano.reinbow.ui.home.presenter

import androidx.room.EmptyResultSetException
import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.data.network.ApiErrorParser
import fr.quatano.reinbow.data.model.entity.DailyObjectives
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.entity.User
import fr.quatano.reinbow.data.model.remote.body.AddMealBody
import fr.quatano.reinbow.data.model.remote.body.AlimentBody
import fr.quatano.reinbow.data.model.remote.body.RecipeBody
import fr.quatano.reinbow.data.model.remote.response.NutritionalDayResponse
import fr.quatano.reinbow.data.model.remote.response.NutritionalDetailsResponse
import fr.quatano.reinbow.data.usecase.AddAlimentToMeal
import fr.quatano.reinbow.data.usecase.AddAlimentToNutritionalDay
import fr.quatano.reinbow.data.usecase.AddMeal
import fr.quatano.reinbow.data.usecase.AddRecipeToMeal
import fr.quatano.reinbow.data.usecase.AddRecipeToNutritionalDay
import fr.quatano.reinbow.data.usecase.DeleteAlimentFromMeal
import fr.quatano.reinbow.data.usecase.DeleteAlimentFromNutritionalDay
import fr.quatano.reinbow.data.usecase.DeleteMeal
import fr.quatano.reinbow.data.usecase.DeleteRecipeFromMeal
import fr.quatano.reinbow.data.usecase.DeleteRecipeFromNutritionalDay
import fr.quatano.reinbow.data.usecase.GetMeal
import fr.quatano.reinbow.data.usecase.GetNutritionalDay
import fr.quatano.reinbow.data.usecase.GetUser
import fr.quatano.reinbow.data.util.HKDailyObjectiveHome
import fr.quatano.reinbow.data.util.InternetConnection
import fr.quatano.reinbow.data.util.MealApiType
import fr.quatano.reinbow.ui.home.contract.HomePresenter
import fr.quatano.reinbow.ui.home.contract.HomeView
import io.reactivex.functions.BiConsumer
import retrofit2.HttpException

/**
 * The constructor parameter is asserted non-null for the superclass, but it is also kept in a
 * separate nullable property that every callback reads through a safe call.
 */
class HomePresenterImpl(view: HomeView?) : HomePresenter(view!!) {

    /**
     * Every result callback goes through this property with ?. or view?.let, so once it is null,
     * late results are dropped instead of reaching a view.
     */
    var view: HomeView? = view

    /**
     * The user lookup is read with a single BiConsumer, so exactly one of user or e is non-null.
     * Errors here show a fixed message directly instead of going through showError, so no
     * EmptyResultSetException placeholder is shown and loading is not reset. A user with an
     * incomplete profile gets the placeholder, and a completed profile hides it.
     */
    override fun start() {
        compositeDisposable.add(
                GetUser()
                        .execute()
                        .subscribe(BiConsumer { user: User?, e: Throwable? ->
                            when {
                                e != null -> this.view?.showError("Une erreur est survenue")
                                !user!!.isProfileCompleted -> this.view?.showPlaceHolder(true)
                                user.isProfileCompleted -> this.view?.showPlaceHolder(false)
                            }
                        }))
    }


    /**
     * Builds seven display rows, each pairing today's consumed value with its target. Every field
     * of nutritionalDay and dailyObjectives is asserted non-null, so a response missing any one of
     * them throws here.
     */
    override fun getDailyObjectiveData(nutritionalDayResponse: NutritionalDayResponse) {

        // linear items
        val calories = HKDailyObjectiveHome(Reinbow.app().getString(R.string.home_calories), nutritionalDayResponse.nutritionalDay!!.calories!!, nutritionalDayResponse.dailyObjectives!!.calories!!, Reinbow.app().getString(R.string.unit_kcal), "")
        // Calories and proteins take the first constructor form with an empty fifth argument and
        // no mode, and they go to the linear widgets.
        val protein = HKDailyObjectiveHome(Reinbow.app().getString(R.string.home_proteins), nutritionalDayResponse.nutritionalDay!!.proteins!!, nutritionalDayResponse.dailyObjectives!!.proteins!!, Reinbow.app().getString(R.string.unit_g), "")
        this.view?.setLinearObjectiveData(calories, protein)

        // Other items
        val phosphore = HKDailyObjectiveHome(Reinbow.app().getString(R.string.home_phosphore_label), nutritionalDayResponse.nutritionalDay!!.phosphore!!, nutritionalDayResponse.dailyObjectives!!.maxPhosphore!!, Reinbow.app().getString(R.string.unit_mg), Reinbow.app().getString(R.string.max), HKDailyObjectiveHome.MODE_MAX)
        val potassium = HKDailyObjectiveHome(Reinbow.app().getString(R.string.home_potassium_label), nutritionalDayResponse.nutritionalDay!!.potassium!!, nutritionalDayResponse.dailyObjectives!!.maxPotassium!!, Reinbow.app().getString(R.string.unit_mg), Reinbow.app().getString(R.string.max), HKDailyObjectiveHome.MODE_MAX)
        val sodium = HKDailyObjectiveHome(Reinbow.app().getString(R.string.home_sodium_label), nutritionalDayResponse.nutritionalDay!!.sodium!!, nutritionalDayResponse.dailyObjectives!!.maxSodium!!, Reinbow.app().getString(R.string.unit_mg), Reinbow.app().getString(R.string.max), HKDailyObjectiveHome.MODE_MAX)
        val carbohydrates = HKDailyObjectiveHome(Reinbow.app().getString(R.string.home_glucides_label), nutritionalDayResponse.nutritionalDay!!.carbohydrates!!, nutritionalDayResponse.dailyObjectives!!.carbohydrates!!, Reinbow.app().getString(R.string.unit_g), Reinbow.app().getString(R.string.home_objective), HKDailyObjectiveHome.MODE_OBJECTIVE)
        val lipids = HKDailyObjectiveHome(Reinbow.app().getString(R.string.home_lipdides_label), nutritionalDayResponse.nutritionalDay!!.lipids!!, nutritionalDayResponse.dailyObjectives!!.lipids!!, Reinbow.app().getString(R.string.unit_g), Reinbow.app().getString(R.string.home_objective), HKDailyObjectiveHome.MODE_OBJECTIVE)
        this.view?.setDailyObjectiveData(phosphore, potassium, sodium, carbohydrates, lipids)
    }


    /**
     * Success passes the user to the view. An empty Room result arrives as
     * EmptyResultSetException, which showError turns into the placeholder rather than a message.
     */
    override fun getUser() {
        compositeDisposable.add(
                GetUser()
                        .execute()
                        .subscribe({
                            view?.onGetUser(it)
                        }, {
                            showError(it)
                        })
        )
    }

    /**
     * Acts as the shared refresh step: every add or delete success in this class calls it again
     * after its mutation. When there is no connection at all, the error path shows a message. When
     * connected but the signal check fails, only a toast is shown, and loading is never turned on.
     */
    override fun getNutritionalDay() {
        if (Reinbow.isConnected()) {
            if (InternetConnection.checkSignalStrength(Reinbow.app())) {
                view?.showLoading(true)
                // todayDate is asserted non-null, so it must be set before any day-level call.
                compositeDisposable.add(
                        GetNutritionalDay(todayDate!!)
                                .execute()
                                .subscribe({
                                    // A day without objectives gets all eight DailyObjectives
                                    // values set to 0.01, so the dailyObjectives!! assertions in
                                    // getDailyObjectiveData cannot fail on this response.
                                    if (it.dailyObjectives == null) {
                                        it.dailyObjectives = DailyObjectives(0.01, 0.01, 0.01, 0.01, 0.01, 0.01, 0.01, 0.01)
                                    }
                                    view?.onGetNutritionalDayAPISucceed(it)
                                }, {
                                    showError(it)
                                })
                )
            } else {
                view?.showNetworkConnectivityToast()
            }
        } else {
            // The message "No connection" is matched by exact text in showError. Changing the
            // wording here or there breaks that mapping, and the error then falls through to the
            // generic internet error.
            showError(Throwable("No connection"))
        }
    }

    /**
     * Creates a server-side meal for the currently selected meal slot, seeded with one food item.
     * Callers use it when the selected meal has no id yet (-1 or 0). It does not turn loading on
     * itself; the callers do that before delegating.
     */
    override fun addMeal(foodType: FoodType) {
        if (Reinbow.isConnected()) {
            if (InternetConnection.checkSignalStrength(Reinbow.app())) {
                val meal = AddMealBody()
                // Name and type come from getSelectedMeal(), which is read afresh on each call.
                meal.name = getSelectedMeal()?.name
                meal.meal_type = getSelectedMeal()?.mealType
                val mealType = getSelectedMeal()?.mealType
                // The time of day follows the meal type. For example, a LUNCH type gives
                // "<todayDate> 12:00". Any other type leaves meal.date unset.
                when (mealType) {
                    MealApiType.BREAKFAST.value -> meal.date = "$todayDate 08:00"
                    MealApiType.LUNCH.value -> meal.date = "$todayDate 12:00"
                    MealApiType.DINNER.value -> meal.date = "$todayDate 20:00"
                }
                meal.food_items = listOf(foodType)

                // Two chained requests: AddMeal returns only an id, and GetMeal with that id
                // fetches the meal's nutritional figures. Both disposables go into the same
                // composite, and a failure in either goes to showError.
                compositeDisposable.add(
                        AddMeal(meal)
                                .execute()
                                .subscribe({ addMealResponse ->
                                    compositeDisposable.add(GetMeal(addMealResponse.id)
                                            .execute()
                                            .subscribe({ meal ->
                                                view?.let {
                                                    getNutritionalDay()
                                                    // The GetMeal result is repackaged as a
                                                    // NutritionalDetailsResponse to match the signature
                                                    // used by the add-to-existing-meal path. The
                                                    // position reported is the class-level
                                                    // mealListPosition, not a parameter, and the new id
                                                    // comes from the AddMeal response.
                                                    view?.onAddAlimentOrRecipeToMealSucceed(NutritionalDetailsResponse(meal.nutritionalDay, meal.dailyObjectives), mealListPosition, addMealResponse.id, foodType)
                                                }
                                            }, { t ->
                                                showError(t)
                                            }))
                                }, {
                                    showError(it)
                                })
                )
            } else {
                view?.showNetworkConnectivityToast()
            }
        } else {
            showError(Throwable("No connection"))
        }
    }

    /**
     * Adds a single aliment directly to today's nutritional day, not to a meal. It sends the food
     * id and quantity, then refreshes the day and reports the same foodType back to the view.
     */
    override fun addAlimentToNutritionalDay(foodType: FoodType) {
        if (Reinbow.isConnected()) {
            if (InternetConnection.checkSignalStrength(Reinbow.app())) {
                view?.showLoading(true)

                compositeDisposable.add(
                        AddAlimentToNutritionalDay(todayDate!!, AlimentBody(foodType.food?.id, foodType.food?.quantity))
                                .execute()
                                .subscribe({
                                    view?.let {
                                        getNutritionalDay()
                                        view?.onAddAlimentOrRecipeToNutritionalDaySucceed(foodType)
                                    }
                                }, {
                                    showError(it)
                                })
                )
            } else {
                view?.showNetworkConnectivityToast()
            }
        } else {
            showError(Throwable("No connection"))
        }
    }

    /**
     * Same flow as addAlimentToNutritionalDay, but it uses the recipe use case and a RecipeBody.
     */
    override fun addRecipeToNutritionalDay(foodType: FoodType) {
        if (Reinbow.isConnected()) {
            if (InternetConnection.checkSignalStrength(Reinbow.app())) {
                view?.showLoading(true)
                compositeDisposable.add(
                        AddRecipeToNutritionalDay(todayDate!!, RecipeBody(foodType.food?.id, foodType.food?.quantity))
                                .execute()
                                .subscribe({
                                    view?.let {
                                        getNutritionalDay()
                                        view?.onAddAlimentOrRecipeToNutritionalDaySucceed(foodType)
                                    }
                                }, {
                                    showError(it)
                                })
                )
            } else {
                view?.showNetworkConnectivityToast()
            }
        } else {
            showError(Throwable("No connection"))
        }
    }

    /**
     * Removes a day-level entry by foodType.id, the entry's own id, which is asserted non-null.
     * The meal deletions below use foodType.food?.id instead.
     */
    override fun deleteAlimentFromNutritionalDay(foodType: FoodType) {
        if (Reinbow.isConnected()) {
            if (InternetConnection.checkSignalStrength(Reinbow.app())) {
                view?.showLoading(true)

                compositeDisposable.add(
                        DeleteAlimentFromNutritionalDay(todayDate!!, foodType.id!!)
                                .execute()
                                .subscribe({
                                    view?.let {
                                        getNutritionalDay()
                                        view?.onDeleteAlimentOrRecipeFromNutritionalDaySucceed(foodType)
                                    }
                                }, {
                                    showError(it)
                                })
                )
            } else {
                view?.showNetworkConnectivityToast()
            }
        } else {
            showError(Throwable("No connection"))
        }
    }

    /**
     * Same flow as deleteAlimentFromNutritionalDay, but for a recipe entry. It is keyed by the
     * entry id and reports through the same view callback.
     */
    override fun deleteRecipeFromNutritionalDay(foodType: FoodType) {
        if (Reinbow.isConnected()) {
            if (InternetConnection.checkSignalStrength(Reinbow.app())) {
                view?.showLoading(true)
                compositeDisposable.add(
                        DeleteRecipeFromNutritionalDay(todayDate!!, foodType.id!!)
                                .execute()
                                .subscribe({
                                    view?.let {
                                        getNutritionalDay()
                                        view?.onDeleteAlimentOrRecipeFromNutritionalDaySucceed(foodType)
                                    }
                                }, {
                                    showError(it)
                                })
                )
            } else {
                view?.showNetworkConnectivityToast()
            }
        } else {
            showError(Throwable("No connection"))
        }
    }

    /**
     * When the selected meal has no id yet (-1 or 0), it creates the meal with this food via
     * addMeal. Otherwise it adds the aliment to the existing meal. In the creation branch the
     * mealListPosition parameter is not forwarded; addMeal reports its own property instead.
     */
    override fun addAlimentToMeal(mealListPosition: Int, foodType: FoodType) {
        if (Reinbow.isConnected()) {
            if (InternetConnection.checkSignalStrength(Reinbow.app())) {
                view?.showLoading(true)

                if (getSelectedMeal()?.id == -1 || getSelectedMeal()?.id == 0) {
                    addMeal(foodType)
                } else {
                    val selectedMealId = getSelectedMeal()?.id!!
                    compositeDisposable.add(
                            AddAlimentToMeal(selectedMealId, AlimentBody(foodType.food?.id, foodType.food?.quantity
                                    ?: null))
                                    .execute()
                                    .subscribe({ response ->
                                        view?.let {
                                            getNutritionalDay()
                                            // The id reported is the selection at request time,
                                            // read once before the call.
                                            view?.onAddAlimentOrRecipeToMealSucceed(response, mealListPosition, selectedMealId, foodType)
                                        }
                                    }, {
                                        showError(it)
                                    })
                    )
                }
            } else {
                view?.showNetworkConnectivityToast()
            }
        } else {
            showError(Throwable("No connection"))
        }
    }

    /**
     * Unlike the add methods, the meal id comes from the caller rather than the selection. The
     * food id and the response are both asserted non-null.
     */
    override fun deleteAlimentFromMeal(mealListPosition: Int, mealId: Int, foodType: FoodType) {
        if (Reinbow.isConnected()) {
            if (InternetConnection.checkSignalStrength(Reinbow.app())) {
                view?.showLoading(true)
                compositeDisposable.add(
                        DeleteAlimentFromMeal(mealId, foodType.food?.id!!)
                                .execute()
                                .subscribe({ response ->
                                    view?.let {
                                        getNutritionalDay()
                                        view?.onDeleteAlimentOrRecipeFromMealSucceed(response!!, mealListPosition, mealId, foodType)
                                    }
                                }, {
                                    showError(it)
                                })
                )
            } else {
                view?.showNetworkConnectivityToast()
            }
        } else {
            showError(Throwable("No connection"))
        }
    }

    /**
     * Mirrors addAlimentToMeal for recipes. It takes the same -1 or 0 check to create a meal
     * first, and otherwise adds a RecipeBody to the selected meal id.
     */
    override fun addRecipeToMeal(mealListPosition: Int, foodType: FoodType) {
        if (Reinbow.isConnected()) {
            if (InternetConnection.checkSignalStrength(Reinbow.app())) {
                view?.showLoading(true)

                if (getSelectedMeal()?.id == -1 || getSelectedMeal()?.id == 0) {
                    addMeal(foodType)
                } else {
                    val selectedMealId = getSelectedMeal()?.id!!
                    compositeDisposable.add(
                            AddRecipeToMeal(selectedMealId, RecipeBody(foodType.food?.id, foodType.food?.quantity ?: null))
                                    .execute()
                                    .subscribe({ response ->
                                        view?.let {
                                            getNutritionalDay()
                                            view?.onAddAlimentOrRecipeToMealSucceed(response, mealListPosition, selectedMealId, foodType)
                                        }
                                    }, {
                                        showError(it)
                                    })
                    )
                }
            } else {
                view?.showNetworkConnectivityToast()
            }
        } else {
            showError(Throwable("No connection"))
        }
    }

    /**
     * Mirrors deleteAlimentFromMeal for recipes: it uses the caller's meal id, the food id
     * asserted non-null, and a view callback that receives the response.
     */
    override fun deleteRecipeFromMeal(mealListPosition: Int, mealId: Int, foodType: FoodType) {
        if (Reinbow.isConnected()) {
            if (InternetConnection.checkSignalStrength(Reinbow.app())) {
                view?.showLoading(true)
                compositeDisposable.add(
                        DeleteRecipeFromMeal(mealId, foodType.food?.id!!)
                                .execute()
                                .subscribe({ response ->
                                    view?.let {
                                        getNutritionalDay()
                                        view?.onDeleteAlimentOrRecipeFromMealSucceed(response, mealListPosition, mealId, foodType)
                                    }
                                }, {
                                    showError(it)
                                })
                )
            } else {
                view?.showNetworkConnectivityToast()
            }
        } else {
            showError(Throwable("No connection"))
        }
    }

    /**
     * Success only triggers the day refresh. There is no view callback specific to the deletion,
     * so the view learns of it through the refreshed day data.
     */
    override fun deleteMeal(mealListPosition: Int, mealId: Int) {
        if (Reinbow.isConnected()) {
            if (InternetConnection.checkSignalStrength(Reinbow.app())) {

                view?.showLoading(true)
                compositeDisposable.add(
                        DeleteMeal(mealId)
                                .execute()
                                .subscribe({
                                    getNutritionalDay()
                                }, {
                                    showError(it)
                                })
                )
            } else {
                view?.showNetworkConnectivityToast()
            }
        } else {
            showError(Throwable("No connection"))
        }
    }

    /**
     * The single error sink for this class, and the only place here that turns loading off. It
     * does nothing at all when view is null.
     */
    override fun showError(e: Throwable) {
        view?.let {
            when {
                // The message check comes first, so the connectivity sentinel is matched before
                // the type checks.
                e.message == "No connection" -> view?.showError(Reinbow.app().getString(R.string.error_no_connection))
                // An empty Room query is treated as "nothing yet" and shows the placeholder
                // instead of an error text.
                e is EmptyResultSetException -> view?.showPlaceHolder(true)
                e is HttpException -> {
                    // The HTTP error body is parsed into a message. Only the exact text
                    // "Unauthenticated." triggers logout; any other parsed message is shown as is.
                    val message = ApiErrorParser.getErrorMessage(e.response())
                    if (message == "Unauthenticated.") {
                        view?.logout()
                    } else {
                        view?.showError(message)
                    }
                }
                else -> view?.showError(Reinbow.app().getString(R.string.internet_error_home))
            }
            // This runs after every branch, including logout and placeholder, so a failed request
            // never leaves the loading indicator on.
            view?.showLoading(false)
        }
    }

    /**
     * Does no work of its own; it forwards the meal id so the view can open the summary.
     */
    override fun onMealsSectionIntakeButtonClicked(mealId: Int) {
        view?.showMealSummaryFragment(mealId)
    }
}
