package fr.quatano.reinbow.data.repository

import fr.quatano.reinbow.data.manager.IPreferenceManager
import fr.quatano.reinbow.data.manager.IWebserviceManager
import fr.quatano.reinbow.data.model.remote.body.InstallationBody
import io.reactivex.Single
import okhttp3.ResponseBody

/**
 * The preference and webservice managers are exposed so an installation can be kept both on the
 * device and on the server.
 */
interface InstallationRepository {
    val preferenceManager: IPreferenceManager
    val webserviceManager: IWebserviceManager

    /**
     * Store installation data on the app and send them to server
     */
    fun storeInstallation(installationBody: InstallationBody, removePreviousInstallation: Boolean): Single<String>

    /**
     * Update installation refresh local data
     */
    fun updateInstallation(installationBody: InstallationBody): Single<ResponseBody>
}
