/*
 * Defines a presenter that loads a meal by id into a lateinit field; reading meal before it is
 * assigned throws.
 */
package fr.quatano.reinbow.ui.home.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.model.remote.response.MealResponse

/**
 * Accepts a null view, unlike the other presenters here.
 */
abstract class MealSummaryFragmentPresenter(view: MealSummaryFragmentView?) :
    BasePresenter<MealSummaryFragmentView>(view) {

    // VARIABLES GLOBALES
    lateinit var meal: MealResponse

    abstract fun detachView()
    /**
     * Appel API récup repas via id
     */
    abstract fun getMealData(mealId: Int)
}
