/*
 * Loads the user with GetUser and passes its ircInfo to the view, skipping null users. Errors are
 * only logged, and the subscription is held in compositeDisposable.
 */
package fr.quatano.reinbow.ui.profile.fragment

import android.util.Log

import fr.quatano.reinbow.data.usecase.GetUser

class StepIRCPresenterImpl(val view: StepIRCView?) : StepIRCPresenter(view) {
    override fun start() {
    }

    override fun getUser() {
        compositeDisposable.add(
            GetUser().execute()
                .subscribe({ user ->
                    user?.let {
                        view?.showIRCInfos(it.ircInfo)
                    }
                }, { error ->
                    Log.d("error code", error.message.toString())
                })
        )
    }
}
