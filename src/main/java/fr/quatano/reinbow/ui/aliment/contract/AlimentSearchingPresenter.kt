package fr.quatano.reinbow.ui.aliment.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

/**
 * slug defaults to null, so search(term) alone is valid, and term itself may be null.
 */
abstract class AlimentSearchingPresenter(view: AlimentSearchingView) : BasePresenter<AlimentSearchingView>(view)
{
	/**
	 * Loads `AlimentCategory` list.
	 *
	 */
	abstract fun getAlimentCategories(categoryId: Int, currentPage: Int)
	
	/**
	 * Calls search remote api for algolia.
	 *
	 * @param term searched text.
	 */
	abstract fun search(term: String, slug: String? = null)
	
	/**
	 * Retrieve [FoodType] list by category.
	 */
	abstract fun getAlimentsByCategory(categoryId: Int, currentPage: Int)
	
	/**
	 * Get aliment created by user.
	 *
	 */
	abstract fun getCustomAliments(currentPage: Int)
	
	abstract fun detachView()
}
