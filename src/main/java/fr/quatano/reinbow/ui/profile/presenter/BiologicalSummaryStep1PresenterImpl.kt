/*
 * Presenter for a weight step that prefills the view from the stored user and turns the entered
 * weights and dialysis start date into a WeightInfos. getUser subscribes to GetUser, keeps the
 * subscription in the base class's compositeDisposable and passes a non-null user's weightInfos to
 * the view, while errors are only logged. validateData clears earlier errors, flags missing
 * required fields, and only when every check passes hands requestNextStep a map holding the
 * WeightInfos under key_weight_infos.
 */
package fr.quatano.reinbow.ui.profile.presenter

import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.data.model.entity.WeightInfos
import fr.quatano.reinbow.data.usecase.GetUser
import fr.quatano.reinbow.data.util.getFormattedAPIDate
import fr.quatano.reinbow.data.util.getLocale
import fr.quatano.reinbow.ui.profile.contract.BiologicalSummaryStep1Presenter
import fr.quatano.reinbow.ui.profile.contract.BiologicalSummaryStep1View

import io.reactivex.functions.Consumer

class BiologicalSummaryStep1PresenterImpl(val view: BiologicalSummaryStep1View?): BiologicalSummaryStep1Presenter(view!!) {

    override fun start() {
    }

    override fun getUser() {
        compositeDisposable.add(GetUser()
            .execute()
            .subscribe(
                Consumer { user ->
                    if(user != null) {
                        view!!.showWeightInfos(user.weightInfos)
                    }
                },
                BiologicalSummaryStep1ErrorLogger
            )
        )
    }

    override fun validateData(actualWeight: String, weightMonthAgo: String, weightSixMonthAgo: String, weightAYearAgo: String, dialysisStartDate: String, isIRC: Boolean) {
        // With a null view nothing is validated and no step is requested.
        view?.run {
            clearError()
            var isAllFieldValid = true
            // Both checks run before returning, so the view can show the weight error and the date
            // error together.
            if (actualWeight.isEmpty()) {
                view.onEmptyField(true)
                isAllFieldValid = false
            }
            // The dialysis start date is required only when isIRC is false.
            if (dialysisStartDate.isEmpty() && !isIRC) {
                view.onEmptyField(false, true)
                isAllFieldValid = false
            }
            if (isAllFieldValid) {
                var formattedDialysisStartDate: String? = null
                // When isIRC is true, dialysis_date stays null even if a date was typed; otherwise
                // the input is parsed as dd/MM/yyyy with the app's locale.
                if(!isIRC) {
                    formattedDialysisStartDate = getFormattedAPIDate(dialysisStartDate, "dd/MM/yyyy", Reinbow.app().resources.getLocale())
                }

                // Commas become dots before parsing, so "72,5" gives 72.5; empty or unparseable
                // optional weights are sent as 0.0.
                view.requestNextStep(mapOf("key_weight_infos" to WeightInfos(
                    dry_weight = actualWeight.replace(",",".").toDoubleOrNull() ?: 0.0,
                    weight_one_month_ago = weightMonthAgo.replace(",",".").toDoubleOrNull() ?: 0.0,
                    weight_six_months_ago = weightSixMonthAgo.replace(",",".").toDoubleOrNull() ?: 0.0,
                    weight_one_year_ago = weightAYearAgo.replace(",",".").toDoubleOrNull() ?: 0.0,
                    dialysis_date = formattedDialysisStartDate
                )))
            }
        }
    }
}
