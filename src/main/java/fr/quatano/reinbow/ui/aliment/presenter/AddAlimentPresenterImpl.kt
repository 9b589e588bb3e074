/*
 * Turns the form's text fields into a request body and sends it to create or modify a food item.
 * It then fetches that item's full details and passes them to the view. It also deletes food
 * items. Each request subscription is stored in compositeDisposable. Any failure at any step goes
 * through showError, which picks a message or logs the user out, and always hides the loading
 * state.
 */
package fr.quatano.reinbow.ui.aliment.presenter

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.data.network.ApiErrorParser
import fr.quatano.reinbow.data.model.entity.NutritionalDay
import fr.quatano.reinbow.data.model.remote.body.AddAlimentBody
import fr.quatano.reinbow.data.model.remote.response.AlimentResponse
import fr.quatano.reinbow.data.usecase.DeleteAliment
import fr.quatano.reinbow.data.usecase.GetAlimentDetails
import fr.quatano.reinbow.data.usecase.ModifyAliment
import fr.quatano.reinbow.data.usecase.PostAliment
import fr.quatano.reinbow.ui.aliment.contract.AddAlimentPresenter
import fr.quatano.reinbow.ui.aliment.contract.AddAlimentView

import io.reactivex.functions.Consumer

import retrofit2.HttpException

class AddAlimentPresenterImpl(private val view: AddAlimentView?) : AddAlimentPresenter(view!!) {
    /**
     * Returns true only when all nine listed fields are non-empty; the description is never
     * checked, and a field holding only a space counts as filled.
     */
    override fun isValidData(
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
    ): Boolean = if (isAddAliment)
        !(name.isEmpty() || qty.isEmpty() || calories.isEmpty() || proteins.isEmpty() ||
                phosphore.isEmpty() || potassium.isEmpty() || sodium.isEmpty() || glucides.isEmpty() ||
                lipides.isEmpty())
    else
        !(name.isEmpty() || qty.isEmpty() || calories.isEmpty() || proteins.isEmpty() ||
                phosphore.isEmpty() || potassium.isEmpty() || sodium.isEmpty() || glucides.isEmpty() ||
                lipides.isEmpty())

    override fun start() {
    }

    override fun postAliment(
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
    ) {
        val body = AddAlimentBody()
        body.name = name
        body.description = desc
        body.base_quantity = qty.toIntOrNull() ?: 0
        val nutritionDay = NutritionalDay()
        nutritionDay.proteins = proteins.toDoubleOrNull() ?: 0.0
        nutritionDay.calories = calories.toDoubleOrNull() ?: 0.0
        nutritionDay.phosphore = phosphore.toDoubleOrNull() ?: 0.0
        nutritionDay.potassium = potassium.toDoubleOrNull() ?: 0.0
        nutritionDay.sodium = sodium.toDoubleOrNull() ?: 0.0
        nutritionDay.carbohydrates = glucides.toDoubleOrNull() ?: 0.0
        nutritionDay.lipids = lipides.toDoubleOrNull() ?: 0.0
        // drink is always sent as 0.0 whatever the input.
        nutritionDay.drink = 0.0
        body.nutritional_details = nutritionDay
        body.is_favorite = isFavorite
        // A null response means a new aliment is created, otherwise the existing one is modified
        if (alimentResponse == null)
            // Only the id is taken from the create result. A second request, nested inside the
            // first one's success handler, loads the complete item so the view gets the server's
            // version and not the submitted body.
            compositeDisposable.add(
                PostAliment(body, mediaFile).execute()
                    .subscribe(Consumer {
                        compositeDisposable.add(
                            GetAlimentDetails(it.id).execute()
                                .subscribe(Consumer { aliment -> view?.onAddAlimentSucceed(aliment) }, Consumer { t -> showError(t) })
                        )
                    }, Consumer { t -> showError(t) })
            )
        else
            compositeDisposable.add(
                ModifyAliment(alimentResponse.id!!, body, mediaFile).execute()
                    .subscribe(Consumer {
                        // This is the same detail reload as for creation, but reported through
                        // onModifyAlimentSucceed. alimentResponse.id must be non-null, or the
                        // modify call throws before any request is made.
                        compositeDisposable.add(
                            GetAlimentDetails(it.id).execute()
                                .subscribe(Consumer { aliment -> view?.onModifyAlimentSucceed(aliment) }, Consumer { t -> showError(t) })
                        )
                    }, Consumer { t -> showError(t) })
            )
    }

    override fun deleteAliment(alimentId: Int) {
        view?.showLoading(true)
        compositeDisposable.add(
            DeleteAliment(alimentId).execute().subscribe(Consumer { view?.onDeleteAlimentSucceed() }, Consumer { t -> showError(t) })
        )
    }

    /**
     * A "No connection" message shows the localized no-connection text. An HttpException shows the
     * message parsed from the response body, except "Unauthenticated.", which logs the user out
     * instead. Anything else shows the generic HTTP error. Loading is turned off in every branch,
     * logout included.
     */
    fun showError(e: Throwable) {
        view?.let {
            if (e.message == "No connection")
                it.showError(Reinbow.app().getString(R.string.error_no_connection))
            else if (e is HttpException) {
                val message = ApiErrorParser.getErrorMessage(e.response())
                if (message == "Unauthenticated.")
                    view?.logout()
                else
                    it.showError(message)
            } else it.showError(Reinbow.app().getString(R.string.error_http))
            it.showLoading(false)
        }
    }

    /**
     * Detaching delegates to stop().
     */
    override fun detachView() = stop()
}
