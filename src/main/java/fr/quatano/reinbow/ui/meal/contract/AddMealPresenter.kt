/*
 * Sets out the add and edit meal presenter for an AddMealView. It holds the favourite aliments,
 * the recipe suggestions, a pending suggestion and the AddMealBody being built. It exposes paging,
 * validation, detaching, and create or update calls.
 */
package fr.quatano.reinbow.ui.meal.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.remote.body.AddMealBody

abstract class AddMealPresenter(view: AddMealView) : BasePresenter<AddMealView>(view) {

    var alimentFavoriteList: List<FoodType> = ArrayList()
    var recipeSuggestionList: List<FoodType> = ArrayList()
    var selectedSuggestionToAdd: FoodType? = null
    var addMealBody = AddMealBody()

    abstract fun getFavoriteAliments(currentPage: Int)
    abstract fun launchCreateMealAPI()
    abstract fun launchUpdateMealAPI(mealId: Int)
    abstract fun detachView()
    abstract fun validateData(
        isDuplicatingMeal: Boolean, name: String?, mealType: String,
        description: String?, date: String?, foodItemsList: List<FoodType>?,
        mealId: Int
    )
}
