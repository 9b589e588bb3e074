/*
 * Declares the contract a presenter must fulfil to add an aliment, bound to an AddAlimentView
 * through BasePresenter. Subclasses supply validation of the entered text fields, saving to the
 * backend, deletion and detaching, while mediaFile is the only state held here.
 */
package fr.quatano.reinbow.ui.aliment.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.model.remote.response.AlimentResponse
import java.io.File

abstract class AddAlimentPresenter(view: AddAlimentView) : BasePresenter<AddAlimentView>(view) {

	/**
	 * Public and mutable, so callers and subclasses can share it; it stays null until a file is
	 * assigned.
	 */
	var mediaFile: File? = null
	
	/**
	 * Checks user entered data.
	 *
	 * @return boolean true is valid
	 */
	abstract fun isValidData(
		isAddAliment: Boolean,
		name: String,
		qty: String,
		calories: String,
		proteins: String,
		phosphore: String,
		potassium: String,
		sodium: String,
		glucides: String,
		lipides: String
	): Boolean
	
	/**
	 * Saves to backend new Aliment.
	 *
	 */
	abstract fun postAliment(
		alimentResponse: AlimentResponse?,
		name: String,
		desc: String,
		qty: String,
		calories: String,
		proteins: String,
		phosphore: String,
		potassium: String,
		sodium: String,
		glucides: String,
		lipides: String,
		isFavorite: Boolean
	)
	
	abstract fun detachView()
	
	abstract fun deleteAliment(alimentId: Int)
}
