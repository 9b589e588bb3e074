/*
 * Drives the launcher screen: after three seconds on the main thread it asks the view to check
 * connectivity and finish. Meanwhile it registers this installation with the backend, or refreshes
 * it. Only the timer subscription is kept in compositeDisposable. The installation calls are not
 * added there, and their success and error callbacks are empty.
 */
package fr.quatano.reinbow.ui.home.presenter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fr.quatano.reinbow.data.manager.PreferenceManager
import fr.quatano.reinbow.data.model.remote.body.InstallationBody
import fr.quatano.reinbow.data.usecase.Installation
import fr.quatano.reinbow.data.usecase.UpdateInstallation
import fr.quatano.reinbow.ui.home.contract.LauncherPresenter
import fr.quatano.reinbow.ui.home.contract.LauncherView
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class LauncherPresenterImpl(val view: LauncherView) : LauncherPresenter(view) {
    override fun start() {

        compositeDisposable.add(
            Completable.timer(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe {
                    view.checkIfConnectedAndFinish()
                }
        )

        // When no INSTALLATION_ID is stored, the default passed here selects the creation branch
        // below.
        val idInstallation = PreferenceManager.getFromPreference("INSTALLATION_ID", "") as String

        if (idInstallation.isEmpty()) {
            Installation(InstallationBody()).execute()
                .subscribe({

                }, {

                })

        } else {
            // The anonymous TypeToken subclass captures InstallationBody as a reflective Type,
            // which Gson uses to deserialize the stored JSON.
            val type = object: TypeToken<InstallationBody>() {}.type
            val installationJson = PreferenceManager.getFromPreference("INSTALLATION_BODY", "") as String
            val installation = Gson().fromJson<InstallationBody>(installationJson, type)
            // An update is sent only when the stored locale or timezone differs from the device's
            // current values. For example, stored "fr" with a device language of "en" triggers it.
            if (!(installation.locale == Locale.getDefault().language && installation.timezone == TimeZone.getDefault().id)) {
                UpdateInstallation().execute()
                    .subscribe({

                    }, {

                    })
            }
        }
    }
}
