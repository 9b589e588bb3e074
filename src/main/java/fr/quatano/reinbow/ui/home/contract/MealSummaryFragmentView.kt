/*
 * Declares four setters, each receiving the same MealResponse, so the view fills its meal, intake,
 * drink and added-item sections separately.
 */
package fr.quatano.reinbow.ui.home.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.remote.response.MealResponse

interface MealSummaryFragmentView : BaseView {
   fun setMealData(mealResponse: MealResponse)
   fun setIntakeData(mealResponse: MealResponse)
   fun setDrinkData(mealResponse: MealResponse)
   fun setAlimentRecipesAddedList(mealResponse: MealResponse)
}
