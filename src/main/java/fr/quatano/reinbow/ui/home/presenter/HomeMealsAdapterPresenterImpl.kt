/*
 * Presenter for the home meals adapter that passes each user action on a meal, aliment or recipe
 * straight to the HomeView. The only thing it adds is a fixed request code when it opens the
 * aliment search. showError sorts failures: a "No connection" message, an empty Room query result
 * shown as a placeholder, an HTTP error whose parsed body may trigger a logout, or anything else
 * as the generic home internet error. The loading indicator is hidden in every case.
 */
package fr.quatano.reinbow.ui.home.presenter

import androidx.room.EmptyResultSetException
import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.data.network.ApiErrorParser
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.entity.Meals
import fr.quatano.reinbow.data.util.RequestCodes
import fr.quatano.reinbow.ui.home.contract.HomeMealsAdapterPresenter
import fr.quatano.reinbow.ui.home.contract.HomeView
import retrofit2.HttpException

/**
 * The constructor asserts that view is non-null before handing it to HomeMealsAdapterPresenter, so
 * a null view throws right away.
 */
class HomeMealsAdapterPresenterImpl(val view: HomeView?) : HomeMealsAdapterPresenter(view!!) {
    override fun start() {

    }

    override fun callDeleteMeal(mealListPosition: Int, mealId: Int) {
        view?.deleteMeal(mealListPosition, mealId)
    }

    override fun callDeleteAlimentFromMeal(mealListPosition: Int, mealId: Int, foodType: FoodType) {
        view?.callDeleteAlimentFromMeal(mealListPosition, mealId, foodType)
    }

    override fun callDeleteRecipeFromMeal(mealListPosition: Int, mealId: Int, foodType: FoodType) {
        view?.callDeleteRecipeFromMeal(mealListPosition, mealId, foodType)
    }

    override fun showAlimentSearchView(mealListPosition: Int, meals: Meals) {
        // The fixed RequestCodes.ADD_ALIMENT_OR_RECIPE_TO_MEAL is passed through unchanged to the
        // view.
        view?.showAlimentSearchFragment(mealListPosition, meals, RequestCodes.ADD_ALIMENT_OR_RECIPE_TO_MEAL)
    }

    override fun showMealSummaryView(mealId: Int) {
        view?.showMealSummaryFragment(mealId)
    }

    override fun openAlimentOrRecipeDetailForAddToMeal(mealListPosition: Int, mealId: Int, aliment: FoodType, meals: Meals, isForResult: Boolean) {
        view?.openAlimentOrRecipeDetailForAddToMeal(mealListPosition, mealId, aliment, meals, isForResult)
    }

    override fun showError(e: Throwable) {
        view?.run {
            when {
                e.message.equals("No connection") -> showError(Reinbow.app().getString(R.string.error_no_connection))
                // Room raises EmptyResultSetException when a single-result query finds no row, so
                // an empty result shows the placeholder instead of an error message.
                e is EmptyResultSetException -> showPlaceHolder(true)
                e is HttpException -> {
                    val message = ApiErrorParser.getErrorMessage(e.response())
                    if (message == "Unauthenticated.") logout()
                    else showError(message)
                }
                else -> showError(Reinbow.app().getString(R.string.internet_error_home))
            }
            view.showLoading(false)
        }
    }
}
