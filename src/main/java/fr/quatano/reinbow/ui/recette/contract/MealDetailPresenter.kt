/*
 * Empty abstract presenter that only binds a MealDetailView to BasePresenter.
 */
package fr.quatano.reinbow.ui.recette.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class MealDetailPresenter(view: MealDetailView) : BasePresenter<MealDetailView> (view)
