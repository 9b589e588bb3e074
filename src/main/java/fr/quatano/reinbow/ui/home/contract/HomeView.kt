/*
 * Declares what a home-screen view must do for its presenter: open aliment, recipe and meal
 * screens, show placeholders and a connectivity toast, display daily nutrient objectives, and
 * receive the results of add, delete and load calls. Most result callbacks carry back the meal
 * list position, meal id and FoodType of the call, so the view can tell which row and item a
 * result belongs to.
 */
package fr.quatano.reinbow.ui.home.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.entity.Meals
import fr.quatano.reinbow.data.model.entity.User
import fr.quatano.reinbow.data.model.remote.response.NutritionalDayResponse
import fr.quatano.reinbow.data.model.remote.response.NutritionalDetailsResponse
import fr.quatano.reinbow.data.util.HKDailyObjectiveHome

interface HomeView : BaseView {
    // METHODES UTILES GERANT LE COTE LOGIQUE

    fun showMealSummaryFragment(mealId: Int)

    fun openAlimentOrRecipeDetailForAddToMeal(
        mealListPosition: Int,
        mealId: Int = 0,
        foodType: FoodType,
        meals: Meals,
        isForResult: Boolean = false
    )

    // METHODES UTILES GERANT LE COTE UI / UX
    fun showAlimentSearchFragment(mealListPosition: Int = 0, meals: Meals?=null, requestCode: Int)

    fun showNetworkConnectivityToast()

    fun showPlaceHolder(isNeeded: Boolean)

    fun onCloseMealsButtonClicked()

    /**
     * Calories and proteins arrive here, apart from the five nutrients passed to
     * setDailyObjectiveData, each as an HKDailyObjectiveHome.
     */
    fun setLinearObjectiveData(
        caloriesDailyObjective: HKDailyObjectiveHome,
        proteinsDailyObjective: HKDailyObjectiveHome
    )

    fun setDailyObjectiveData(
        phosphoreDailyObjective: HKDailyObjectiveHome,
        potassiumDailyObjective: HKDailyObjectiveHome,
        sodiumDailyObjective: HKDailyObjectiveHome,
        glucidesDailyObjective: HKDailyObjectiveHome,
        lipidesDailyObjective: HKDailyObjectiveHome
    )

    /// METHODES UTILES POUR CALLBACKS API
    fun deleteMeal(mealListPosition: Int, mealId: Int)

    fun onDeleteMealAPISucceed(
        nutritionalDetailsResponse: NutritionalDetailsResponse,
        mealListPosition: Int
    )

    fun callDeleteAlimentFromMeal(
        mealListPosition: Int,
        mealId: Int,
        foodType: FoodType
    )

    fun callDeleteRecipeFromMeal(
        mealListPosition: Int,
        mealId: Int,
        foodType: FoodType
    )

    fun onAddAlimentOrRecipeToNutritionalDaySucceed(foodType: FoodType)
    fun onDeleteAlimentOrRecipeFromNutritionalDaySucceed(foodType: FoodType)
    /**
     * Unlike the delete callback, this one may receive a null details response, so implementations
     * must handle its absence.
     */
    fun onAddAlimentOrRecipeToMealSucceed(
        nutritionalDetailsResponse: NutritionalDetailsResponse?,
        mealListPosition: Int,
        mealId: Int,
        foodType: FoodType
    )

    fun onGetNutritionalDayAPISucceed(nutritionalDayResponse: NutritionalDayResponse)

    fun onGetUser(user: User)

    fun onDeleteAlimentOrRecipeFromMealSucceed(
        nutritionalDetailsResponse: NutritionalDetailsResponse,
        mealListPosition: Int,
        mealId: Int,
        foodType: FoodType
    )
}
