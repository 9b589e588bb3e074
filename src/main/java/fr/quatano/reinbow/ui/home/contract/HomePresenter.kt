/*
 * Defines what a home-screen presenter must offer a HomeView: adding and removing aliments,
 * recipes and meals for the nutritional day, loading the user and that day, turning a loaded day
 * into objective data, and reporting errors. Meal operations take a position in the meal list next
 * to the meal id, matching the HomeView callbacks that carry the same position back. Besides the
 * abstract operations it holds mutable selection state: the suggestion to add, the selected meal,
 * its list position and today's date, which the presenter and its callers read and write directly
 * or through the accessors below.
 */
package fr.quatano.reinbow.ui.home.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.entity.Meals
import fr.quatano.reinbow.data.model.remote.response.NutritionalDayResponse

abstract class HomePresenter(view: HomeView) : BasePresenter<HomeView>(view) {

    // METHODES D'APPELS API
    abstract fun addAlimentToNutritionalDay(foodType: FoodType)

    abstract fun addRecipeToNutritionalDay(foodType: FoodType)

    abstract fun deleteAlimentFromNutritionalDay(foodType: FoodType)

    abstract fun deleteRecipeFromNutritionalDay(foodType: FoodType)

    abstract fun addMeal(foodType: FoodType)

    abstract fun addAlimentToMeal(mealListPosition: Int, foodType: FoodType)

    abstract fun addRecipeToMeal(mealListPosition: Int, foodType: FoodType)

    abstract fun getUser()

    abstract fun getNutritionalDay()

    // METHODES UTILES GERANT LE COTE LOGIQUE
    abstract fun deleteMeal(mealListPosition: Int, mealId: Int)

    abstract fun deleteAlimentFromMeal(
        mealListPosition: Int,
        mealId: Int,
        foodType: FoodType
    )

    abstract fun deleteRecipeFromMeal(
        mealListPosition: Int,
        mealId: Int,
        foodType: FoodType
    )

    abstract fun getDailyObjectiveData(nutritionalDayResponse: NutritionalDayResponse)

    abstract fun showError(t: Throwable)

    abstract fun onMealsSectionIntakeButtonClicked(mealId: Int)

    // VARIABLES UTILES GERANT LE COTE LOGIQUE
    @JvmField var selectedSuggestionToAdd: FoodType? = null
    @JvmField var selectedMeal: Meals? = null
    /**
     * Starts at -1 until setMealListPosition or a direct field write changes it.
     */
    @JvmField var mealListPosition: Int = -1
    @JvmField var todayDate: String? = null

    fun setSelectedSuggestionToAdd(selectedSuggestionToAdd: FoodType?) {
        this.selectedSuggestionToAdd = selectedSuggestionToAdd
    }

    fun getSelectedMeal(): Meals? = selectedMeal

    fun setSelectedMeal(selectedMeal: Meals?) {
        this.selectedMeal = selectedMeal
    }

    fun getMealListPosition(): Int = mealListPosition

    fun setMealListPosition(mealListPosition: Int) {
        this.mealListPosition = mealListPosition
    }

    fun getTodayDate(): String? = todayDate

    fun setTodayDate(todayDate: String?) {
        this.todayDate = todayDate
    }
}
