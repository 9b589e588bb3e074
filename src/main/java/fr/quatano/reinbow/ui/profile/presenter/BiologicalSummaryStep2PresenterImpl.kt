/*
 * Presenter for a liquid step that prefills the view with a non-null stored user's liquidInfos and
 * builds a LiquidInfos from the entered values. Only the urine quantity is required; when it
 * converts, requestNextStep receives the LiquidInfos under key_liquid_infos. GetUser errors are
 * only logged.
 */
package fr.quatano.reinbow.ui.profile.presenter

import fr.quatano.reinbow.data.model.entity.LiquidInfos
import fr.quatano.reinbow.data.usecase.GetUser
import fr.quatano.reinbow.data.util.toDoubleWithComma
import fr.quatano.reinbow.ui.profile.contract.BiologicalSummaryStep2Presenter
import fr.quatano.reinbow.ui.profile.contract.BiologicalSummaryStep2View

import io.reactivex.functions.Consumer

class BiologicalSummaryStep2PresenterImpl(val view: BiologicalSummaryStep2View?): BiologicalSummaryStep2Presenter(view!!) {

    override fun start() {
    }

    override fun getUser() {
        compositeDisposable.add(GetUser()
            .execute()
            .subscribe(
                Consumer { user ->
                    if(user != null) {
                        view!!.showLiquidInfos(user.liquidInfos)
                    }
                },
                BiologicalSummaryStep2ErrorLogger
            )
        )
    }

    override fun validateData(urineQuantity: String, weightGainInWeek: String, weightGainInWeekEnd: String) {
        view!!.clearError()
        val urineValue = urineQuantity.toDoubleWithComma()
        if (urineValue == null) {
            view.onEmptyField()
        } else {
            // The weekly gain fields stay null when blank or unparseable, not 0.0, for example ""
            // gives null and "1,2" gives 1.2.
            view.requestNextStep(mapOf(
                "key_liquid_infos" to LiquidInfos(
                    urineValue,
                    weightGainInWeek.replace(",",".").toDoubleOrNull(),
                    weightGainInWeekEnd.replace(",",".").toDoubleOrNull()
                )
            ))
        }
    }
}
