/*
 * Presenter for the meal summary activity, which adds only detachView.
 */
package fr.quatano.reinbow.ui.meal.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class MealSummaryPresenter(view: MealSummaryView) : BasePresenter<MealSummaryView>(view) {
    abstract fun detachView()
}
