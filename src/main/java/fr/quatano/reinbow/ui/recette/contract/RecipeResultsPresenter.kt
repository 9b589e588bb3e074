/*
 * Abstract presenter for RecipeResultsView that keeps an optional category id and a search
 * manager, and declares search and clear.
 */
package fr.quatano.reinbow.ui.recette.contract

import android.content.Context
import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.manager.AlgoliaSearchManager

abstract class RecipeResultsPresenter(view: RecipeResultsView, context: Context) : BasePresenter<RecipeResultsView>(view) {
    var recipeCategoryId: Int? = null
    /**
     * Obtained from AlgoliaSearchManager.instance during construction, so the Context must be
     * valid when the presenter is created.
     */
    val searchManager = AlgoliaSearchManager.instance(context)
    /**
     * The defaults let search() run with an empty query and no categories argument.
     */
    abstract fun search(query: String ="", categories: String? = null)
    abstract fun clear()
}
