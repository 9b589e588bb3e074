package fr.quatano.reinbow.ui.aliment.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

/**
 * isFirstCall has a default but is followed by currentPage, which has none. To rely on the
 * default, callers must name the page, e.g. getFavoriteAliments(currentPage = 2).
 */
abstract class AlimentPresenter(view: AlimentView?) : BasePresenter<AlimentView>(view)
{
	/**
	 * Allows loading AlimentCategory list.
	 *
	 * @param isFirstCall = boolean true if it's the first call
	 */
	abstract fun getAllAlimentCategories(isFirstCall: Boolean = false, currentPage: Int)
	
	/**
	 * Loads favorite aliments.
	 *
	 * @param isFirstCall = boolean true if it's the first call
	 */
	abstract fun getFavoriteAliments(isFirstCall: Boolean = false, currentPage: Int)
	
	/**
	 * Loads user aliments.
	 *
	 * @param isFirstCall = boolean true if it's the first call
	 */
	abstract fun getMyAliments(isFirstCall: Boolean = false, currentPage: Int)
}
