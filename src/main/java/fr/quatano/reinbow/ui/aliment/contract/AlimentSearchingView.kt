package fr.quatano.reinbow.ui.aliment.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.entity.User
import fr.quatano.reinbow.data.model.remote.algolia.AlgoliaSearchResult
import fr.quatano.reinbow.data.model.remote.response.AlimentCategoryResponse

/**
 * Both result lists may be null. Paged results come with totalPageAvailable.
 */
interface AlimentSearchingView : BaseView
{
	/**
	 * Receives Aliment entries.
	 *
	 */
	fun addDefaultListToCurrent(alimentList: List<AlimentCategoryResponse>, totalPageAvailable: Int)
	
	/**
	 * Receives Aliment list from search call [search].
	 *
	 */
	fun showSearchResult(algoliaList: List<AlgoliaSearchResult>)
	
	/**
	 * Sets user to local variable.
	 *
	 */
	fun setUser(user: User?)
}
