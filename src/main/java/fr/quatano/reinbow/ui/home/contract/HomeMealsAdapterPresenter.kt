package fr.quatano.reinbow.ui.home.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.entity.Meals

/**
 * Drives the same HomeView as HomePresenter. Methods carry mealListPosition beside mealId so
 * results can refer back to the list row.
 */
abstract class HomeMealsAdapterPresenter(view: HomeView) : BasePresenter<HomeView>(view) {

    // METHODES D'APPELS API
    abstract fun callDeleteMeal(mealListPosition: Int, mealId: Int)

    abstract fun callDeleteAlimentFromMeal(mealListPosition: Int, mealId: Int, foodType: FoodType)

    abstract fun callDeleteRecipeFromMeal(mealListPosition: Int, mealId: Int, foodType: FoodType)

    // METHODES UTILES GERANT LE COTE LOGIQUE
    abstract fun openAlimentOrRecipeDetailForAddToMeal(mealListPosition: Int, mealId: Int = 0, aliment: FoodType, meals: Meals, isForResult: Boolean)

    abstract fun showAlimentSearchView(mealListPosition: Int, meals: Meals)

    abstract fun showError(t: Throwable)

    abstract fun showMealSummaryView(mealId: Int)

    // VARIABLES UTILES GERANT LE COTE LOGIQUE
    // Suggestion d'aliment aléatoire pour ajout rapide au repas
    var suggestionRandomList: List<List<FoodType>> = ArrayList()
}
