/*
 * Loads the user with GetUser and passes its ircInfo together with the daily urine value to the
 * view. Null users are skipped, and errors are only logged.
 */
package fr.quatano.reinbow.ui.profile.fragment

import android.util.Log

import fr.quatano.reinbow.data.usecase.GetUser

class StepUrinePresenterImpl(val view: StepUrineView?) : StepUrinePresenter(view) {


    override fun start() {

    }

    override fun getUser() {
        compositeDisposable.add(
                GetUser().execute()
                        .subscribe({ user ->
                            user?.let {
                                // urine_by_day becomes null when liquidInfos is null.
                                view?.showIRCInfos(it.ircInfo, it.liquidInfos?.urine_by_day)
                            }
                        }, { error ->
                            Log.d("error code", error.message.toString())
                        })
        )
    }
}
