/*
 * Validates the current weight and dialysis start date from a registration step and packs them
 * into one WeightInfos value sent to the view. Errors are cleared first, then each empty required
 * field is reported. The dialysis date is only required when isIRC is false.
 */
package fr.quatano.reinbow.ui.registration.presenter

import fr.quatano.reinbow.data.model.entity.WeightInfos
import fr.quatano.reinbow.data.util.getFormattedAPIDate
import fr.quatano.reinbow.ui.registration.contract.Step6Presenter
import fr.quatano.reinbow.ui.registration.contract.Step6View
import java.util.Locale

class Step6PresenterImpl(val view: Step6View) : Step6Presenter(view) {

    override fun start() {}

    override fun validateData(
        locale: Locale,
        actualWeight: String,
        dialysisStartDate: String,
        isIRC: Boolean
    ) {
        view.clearError()
        var canValidate = true

        if (actualWeight.isEmpty()) {
            view.onEmptyField(isActualWeight = true)
            canValidate = false
        }

        // With isIRC true an empty date is accepted, because the date is then stored as null
        // below.
        if (dialysisStartDate.isEmpty() && !isIRC) {
            view.onEmptyField(isDateOfDialysisStart = true)
            canValidate = false
        }

        if (canValidate) {
            // A comma decimal separator becomes a dot before parsing, so "72,5" gives 72.5; text
            // that still does not parse gives 0.0.
            val weightInfos = WeightInfos(
                dry_weight = actualWeight.replace(",", ".").toDoubleOrNull() ?: 0.0,
                dialysis_date = if (!isIRC) {
                    dialysisStartDate.getFormattedAPIDate(
                        "dd/MM/yyyy",
                        locale
                    )
                } else null
            )
            view.requestNextStep(
                mapOf(
                    "key_weight_infos" to weightInfos
                )
            )
        }
    }
}
