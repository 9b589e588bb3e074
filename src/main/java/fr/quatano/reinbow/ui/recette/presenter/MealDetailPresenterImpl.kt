/*
 * Presenter for the meal detail screen. It keeps a nullable view reference and does nothing on
 * start.
 */
package fr.quatano.reinbow.ui.recette.presenter

import fr.quatano.reinbow.ui.recette.contract.MealDetailPresenter
import fr.quatano.reinbow.ui.recette.contract.MealDetailView

class MealDetailPresenterImpl(mvpView: MealDetailView?) : MealDetailPresenter(mvpView!!) {

    var mvpView: MealDetailView? = mvpView

    override fun start() {

    }


}
