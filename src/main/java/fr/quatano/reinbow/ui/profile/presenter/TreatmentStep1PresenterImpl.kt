/*
 * Turns the two chelator checkboxes into a ChelatorInfo stored under key_chelator_info and hands
 * it to the view as the data for the next step, while getUser shows the stored user's chelator
 * values on the view.
 */
package fr.quatano.reinbow.ui.profile.presenter

import android.util.Log
import fr.quatano.reinbow.data.model.entity.ChelatorInfo
import fr.quatano.reinbow.data.usecase.GetUser
import fr.quatano.reinbow.ui.profile.contract.TreatmentStep1Presenter
import fr.quatano.reinbow.ui.profile.contract.TreatmentStep1View

class TreatmentStep1PresenterImpl(val view: TreatmentStep1View?) : TreatmentStep1Presenter(view!!) {
    override fun validateData(hasPhosphoreChelateur: Boolean, hasPotassiumChelateur: Boolean) {
        view!!.requestNextStep(mapOf(Pair("key_chelator_info", ChelatorInfo(hasPhosphoreChelateur, hasPotassiumChelateur))))
    }

    override fun getUser() {
        compositeDisposable.add(
                GetUser().execute().subscribe({
                    when {
                        // A null user leaves the view unchanged.
                        it != null -> view!!.showChelatorInfos(it.chelatorInfo)
                    }
                }, {
                    // Load errors are only logged and the view is not told of them.
                    Log.d("error code", it.message.toString())
                })
        )
    }

    override fun start() {
    }
}
