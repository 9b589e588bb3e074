package fr.quatano.reinbow.ui.aliment.contract

import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.remote.response.AlimentResponse

/**
 * updateInformation accepts a null response, so implementations must cope with having nothing to
 * display.
 */
interface AlimentDetailView : BaseView
{
	/**
	 * Receives [AlimentResponse].
	 *
	 */
	fun updateInformation(response: AlimentResponse)
	
	/**
	 * Received response of successfully task done.
	 *
	 */
	fun onShoppingListItemAddedSucceed()
	
	/**
	 * Receives successfully adding Aliment to My Fridge.
	 *
	 */
	fun goToFridge()
	
	/**
	 * Handles GUI changes to go back to aliment center activity.
	 *
	 */
	fun onFinish()
}
