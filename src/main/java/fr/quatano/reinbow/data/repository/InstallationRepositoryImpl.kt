/*
 * Provides the installation identifier, either from preferences or by registering the installation
 * remotely when no id is stored, and sends installation updates to the webservice. After a
 * successful call, both methods save the serialized body under INSTALLATION_BODY.
 * updateInstallation uses the id that storeInstallation saved under INSTALLATION_ID.
 */
package fr.quatano.reinbow.data.repository

import com.google.gson.Gson
import fr.quatano.reinbow.data.manager.IPreferenceManager
import fr.quatano.reinbow.data.manager.IWebserviceManager
import fr.quatano.reinbow.data.manager.PreferenceManager
import fr.quatano.reinbow.data.manager.WebserviceManager
import fr.quatano.reinbow.data.model.remote.body.InstallationBody
import io.reactivex.Single
import okhttp3.ResponseBody

object InstallationRepositoryImpl : InstallationRepository {

    override val webserviceManager: IWebserviceManager by lazy { WebserviceManager }
    override val preferenceManager: IPreferenceManager by lazy { PreferenceManager }

    override fun storeInstallation(
            installationBody: InstallationBody,
            removePreviousInstallation: Boolean
    ): Single<String> {
        // Runs on subscription. When removePreviousInstallation is true, the stored id is blanked
        // first, so the empty check below always falls through to a new remote registration. When
        // it is false and "abc" is stored, "abc" is emitted and no request is made.
        return Single.fromCallable {
            if (removePreviousInstallation) {
                preferenceManager.writeToPreferences("INSTALLATION_ID", "")
            }
            preferenceManager.getFromPreference("INSTALLATION_ID", "") as String

        }.map {
            // An empty id is raised as an error so that onErrorResumeNext takes over. Any other
            // error from the read, such as a failed cast, also leads to remote registration.
            if (it.isEmpty()) {
                throw Throwable("No Installation Id")
            }
            it
        }.onErrorResumeNext {
            // No stored id: register the installation remotely and persist the result
            webserviceManager.storeInstallation(installationBody)
                .doOnSuccess { remoteInstallation ->
                    preferenceManager.writeToPreferences(
                            "INSTALLATION_ID",
                            remoteInstallation.installationId
                    )
                    // The body is saved only after a successful registration, so it matches the id
                    // written just above.
                    val jsonString = Gson().toJson(installationBody)
                    preferenceManager.writeToPreferences(
                            "INSTALLATION_BODY",
                            jsonString
                    )
                }
                .map { remoteInstallation ->
                    remoteInstallation.installationId
                }
        }
    }

    override fun updateInstallation(installationBody: InstallationBody): Single<ResponseBody> {
        // The id is read when this method is called, not on subscription, so any pending
        // storeInstallation must finish first for its new id to be used.
        val oldId = preferenceManager.getFromPreference("INSTALLATION_ID", "") as String
        return webserviceManager.updateInstallation(oldId, installationBody).doOnSuccess {
            val jsonString = Gson().toJson(installationBody)
            preferenceManager.writeToPreferences("INSTALLATION_BODY", jsonString)
        }
    }
}
