/*
 * Validates the daily urine quantity from a registration step and, when present, sends it to the
 * view as LiquidInfos.
 */
package fr.quatano.reinbow.ui.registration.presenter

import fr.quatano.reinbow.data.model.entity.LiquidInfos
import fr.quatano.reinbow.ui.registration.contract.Step7Presenter
import fr.quatano.reinbow.ui.registration.contract.Step7View

class Step7PresenterImpl(val view: Step7View) : Step7Presenter(view) {

    override fun start() {}

    override fun validateData(urineQuantity: String) {
        view.clearError()

        if (urineQuantity.isEmpty()) {
            view.onEmptyField()
        } else {
            // The comma is replaced by a dot before parsing, so "1,5" gives 1.5; unparseable text
            // yields 0.0.
            val liquidInfos = LiquidInfos(
                urine_by_day = urineQuantity.replace(",", ".").toDoubleOrNull() ?: 0.0
            )
            view.requestNextStep(
                mapOf(
                    "key_liquid_infos" to liquidInfos
                )
            )
        }
    }
}
