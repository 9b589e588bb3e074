package fr.quatano.reinbow.ui.aliment.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.remote.response.AlimentCategoryResponse

/**
 * requestType and alimentCategoryId default to -1. analyticsScreenName follows with no default, so
 * calls relying on the defaults must name it, e.g. openAlimentList(name, analyticsScreenName =
 * screen).
 */
interface AlimentView : BaseView
{
	/**
	 * Receives AlimentCategory list from loading data.
	 *
	 */
	fun addAllAlimentCategoryListToCurrent(alimentCategoryList: List<AlimentCategoryResponse>, totalPageAvailable: Int)
	
	/**
	 * Receives favorite Aliment list from loading data.
	 *
	 */
	fun addFavoriteListToCurrent(alimentFavoriteList: List<FoodType>, totalPageAvailable: Int)
	
	/**
	 * Receives User Aliment list from loading data.
	 *
	 */
	fun addUserAlimentListToCurrent(userAlimentList: List<FoodType>, totalPageAvailable: Int)
	
	/**
	 * Clears the views.
	 */
	fun clearViews()
	
	/**
	 * Shows all aliments.
	 */
	fun showAllAlimentsList()
	
	/**
	 * Shows the new user aliments.
	 */
	fun showUserAlimentsList()
	
	/**
	 * Shows user favorite aliments.
	 */
	fun showFavoriteAlimentsList()
	
	/**
	 * Opens the aliment list.
	 *
	 * @param alimentCategoryId used to getAlimentsByCategory
	 */
	fun openAlimentList(name: String, requestType: Int = -1, alimentCategoryId: Int = -1, analyticsScreenName: String)
}
