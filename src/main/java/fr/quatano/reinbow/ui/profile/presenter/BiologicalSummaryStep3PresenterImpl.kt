/*
 * Presenter for a check-up step that prefills the view from a non-null stored user's checkUp and
 * packs the entered lab values into a CheckUp under key_check_up. validateData has no required
 * fields: it never calls clearError or onEmptyField, so every call ends in requestNextStep.
 * GetUser errors are only logged.
 */
package fr.quatano.reinbow.ui.profile.presenter

import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.data.model.entity.CheckUp
import fr.quatano.reinbow.data.usecase.GetUser
import fr.quatano.reinbow.data.util.getFormattedAPIDate
import fr.quatano.reinbow.data.util.getLocale
import fr.quatano.reinbow.ui.profile.contract.BiologicalSummaryStep3Presenter
import fr.quatano.reinbow.ui.profile.contract.BiologicalSummaryStep3View

import io.reactivex.functions.Consumer

class BiologicalSummaryStep3PresenterImpl(val view: BiologicalSummaryStep3View?): BiologicalSummaryStep3Presenter(view!!) {

    override fun start() {
    }

    override fun getUser() {
        compositeDisposable.add(GetUser()
            .execute()
            .subscribe(
                Consumer { user ->
                    if(user != null) {
                        view!!.showCheckUpInfos(user.checkUp)
                    }
                },
                BiologicalSummaryStep3ErrorLogger
            )
        )

    }

    override fun validateData(lastCheckUpDate: String, albuminemia: String, kalemia: String, phosphatemia: String, natremia: String) {
        // An empty date is sent as null; any other text is parsed as dd/MM/yyyy using the app's
        // locale.
        val formattedLastCheckUpDate = if (lastCheckUpDate.isEmpty()) {
            null
        } else {
            getFormattedAPIDate(lastCheckUpDate, "dd/MM/yyyy", Reinbow.app().resources.getLocale())
        }

        // Numeric inputs accept a comma as the decimal mark, so "4,2" gives 4.2, and any blank or
        // unparseable value is sent as 0.0.
        view!!.requestNextStep(mapOf(
            "key_check_up" to CheckUp(
                last_check_up_date = formattedLastCheckUpDate,
                albuminemia = albuminemia.replace(",", ".").toDoubleOrNull() ?: 0.0,
                kalemia = kalemia.replace(",", ".").toDoubleOrNull() ?: 0.0,
                phosphatemia = phosphatemia.replace(",", ".").toDoubleOrNull() ?: 0.0,
                crp = natremia.replace(",", ".").toDoubleOrNull() ?: 0.0
            )
        ))
    }

}
