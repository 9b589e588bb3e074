/*
 * Callbacks the add-meal presenter uses on its screen: replacing the favourite and suggestion
 * lists, appending a page of favourites with the page total, a meal-type error, and create or
 * update success.
 */
package fr.quatano.reinbow.ui.meal.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.remote.response.MealResponse

interface AddMealView : BaseView {

    fun updateFavoriteAndSuggestionList(
        alimentFavoriteList: List<FoodType>, recipeSuggestionList: List<FoodType>
    )

    fun addFavoriteListToCurrent(alimentFavoriteList: List<FoodType>, totalPageAvailable: Int)
    fun showMealTypeExistsError()
    fun onAddMealSuccess(mealId: Int)
    fun onUpdateMealSuccess(mealResponse: MealResponse)
}
