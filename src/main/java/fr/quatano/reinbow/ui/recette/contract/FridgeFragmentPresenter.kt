/*
 * Abstract presenter for FridgeFragmentView declaring paged favorite loading, fridge loading, and
 * adding or removing a FoodType, each needing a Context where it touches aliments.
 */
package fr.quatano.reinbow.ui.recette.contract

import android.content.Context
import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.model.entity.FoodType

abstract class FridgeFragmentPresenter(view: FridgeFragmentView) : BasePresenter<FridgeFragmentView> (view) {

    /**
     * Mutable selection shared on the base class, null until some caller assigns it.
     */
    var selectedFoodType: FoodType? = null

    abstract fun getFavoriteList(currentPage: Int)
    abstract fun getFridgeList()
    abstract fun addAlimentToFridge(context: Context, foodType: FoodType, isAddingFromSearch: Boolean)
    abstract fun removeAlimentFromFridge(context: Context, foodType: FoodType)

}
