package fr.quatano.reinbow.ui.aliment.contract

import com.google.android.material.textfield.TextInputEditText
import fr.quatano.reinbow.base.ui.activity.BaseView
import fr.quatano.reinbow.data.model.remote.response.AlimentResponse

/**
 * Adding and modifying report success through separate callbacks, and both hand back the resulting
 * AlimentResponse.
 */
interface AddAlimentView : BaseView
{
	/**
	 * Receives successfully updating of an aliment.
	 *
	 */
	fun onModifyAlimentSucceed(alimentResponse: AlimentResponse)
	
	/**
	 * Receives successfully saving of new aliment.
	 *
	 */
	fun onAddAlimentSucceed(alimentResponse: AlimentResponse)
	
	/**
	 * Receives successfully deleting of Aliment.
	 *
	 */
	fun onDeleteAlimentSucceed()
	
	/**
	 * Applies the given unit to the edit text.
	 *
	 */
	fun applyUnit(editText: TextInputEditText, unit: Int)
}
