/*
 * Checks the diabetes form and, when it passes, hands the view a map with key_is_diabetic and
 * key_diabetesInfo as the data for the next step. Type and last measure date are required only for
 * diabetic users, and each failed check is reported through onEmptyField. The HbA1c text is parsed
 * with a comma as decimal separator, and dates are converted with getDateInAPIFormat. getUser
 * fills the form from the stored user.
 */
package fr.quatano.reinbow.ui.profile.presenter

import android.util.Log
import fr.quatano.reinbow.data.model.entity.DiabetesInfo
import fr.quatano.reinbow.data.usecase.GetUser
import fr.quatano.reinbow.data.util.getDateInAPIFormat
import fr.quatano.reinbow.data.util.toDoubleWithComma
import fr.quatano.reinbow.ui.profile.contract.TreatmentStep2Presenter
import fr.quatano.reinbow.ui.profile.contract.TreatmentStep2View
import java.util.Calendar

class TreatmentStep2PresenterImpl(val view: TreatmentStep2View?) : TreatmentStep2Presenter(view!!) {
    override fun validateData(
        isDiabetic: Boolean,
        type: Int?,
        months_since_last_visit: Int?,
        treatment: String?,
        frequency: String?,
        hba1c_rate: String?,
        last_measure_date: String?
    ) {
        view?.apply {
            // Earlier error marks are cleared first so that only the current attempt's problems
            // stay shown.
            clearError()

            // Both checks run before deciding, so a diabetic user with no type and no date gets
            // two onEmptyField calls and no next step.
            var isValidated = true
            if (type == null && isDiabetic) {
                onEmptyField(isDiabeticType = true)
                isValidated = false
            }

            // A non-diabetic user passes with an empty date.
            if (last_measure_date.isNullOrEmpty() && isDiabetic) {
                onEmptyField(isLastMeasureDate = true)
                isValidated = false
            }

            // When last_measure_date is empty, both branches fall back to today's date; after the
            // checks above this can only happen for a non-diabetic user.
            if (isValidated) {
                // In this branch type is non-null and last_measure_date is non-empty, both ensured
                // by the checks above.
                if (isDiabetic) {
                    // Accept a comma as decimal separator
                    val hba1cFixedFormat = if (hba1c_rate.isNullOrEmpty()) {
                        // An empty or missing rate is sent as null rather than rejected.
                        null
                    } else {
                        // For example, "7,5" becomes 7.5. Input that is not a number does not
                        // move to the next step.
                        hba1c_rate.toDoubleWithComma() ?: return@apply
                    }

                    // These keys match the ones ProfileTreatmentPresenterImpl reads in updateUser.
                    view.requestNextStep(
                        mapOf(
                            Pair("key_is_diabetic", isDiabetic), Pair(
                                "key_diabetesInfo", DiabetesInfo(
                                    type,
                                    months_since_last_visit,
                                    treatment,
                                    frequency,
                                    hba1cFixedFormat,
                                    if(last_measure_date.isNullOrEmpty()) Calendar.getInstance().getDateInAPIFormat()
                                    else last_measure_date.getDateInAPIFormat()
                                )
                            )
                        )
                    )
                } else {
                    // Non-diabetic users get placeholder values
                    view.requestNextStep(
                        mapOf(
                            Pair("key_is_diabetic", isDiabetic), Pair(
                                "key_diabetesInfo", DiabetesInfo(
                                    -1,
                                    -1,
                                    null,
                                    null,
                                    -1.0,
                                    if(last_measure_date.isNullOrEmpty()) Calendar.getInstance().getDateInAPIFormat()
                                    else last_measure_date.getDateInAPIFormat()
                                )
                            )
                        )
                    )
                }
            }
        }
    }

    override fun getUser() {
        compositeDisposable.add(
                GetUser().execute().subscribe({
                    when {
                        // isDiabetic!! throws when the stored user has no diabetic flag, and a
                        // null user leaves the form as it is.
                        it != null -> view!!.showDiabeticInfo(it.isDiabetic!!, it.diabetesInfo)
                    }
                }, {
                    // Load errors are only logged and the view is not told of them.
                    Log.d("error code", it.message.toString())
                })
        )
    }

    /**
     * Nothing is loaded on start; the form is filled only through getUser.
     */
    override fun start() {}
}
