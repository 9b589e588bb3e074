/*
 * Empty abstract presenter that only binds a RecipeFilterView to BasePresenter.
 */
package fr.quatano.reinbow.ui.recette.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

abstract class RecipeFilterPresenter(view: RecipeFilterView) : BasePresenter<RecipeFilterView>(view)
