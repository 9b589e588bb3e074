/*
 * Reports a failed installation update, sent as a PUT request, to SentrySingleton along with the
 * installation fields that were sent.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.model.remote.body.InstallationBody
import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

/**
 * Built with the InstallationBody from the update call; accept reads its app, device, locale and
 * timezone fields only when an error arrives.
 */
class UpdateInstallationErrorHandler(
    private val installationBody: InstallationBody
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {

        SentrySingleton.setUpSentryEvent(
            httpMethod = "PUT",
            endpoint = "installations/installation_id",
            errorMessage = t.message.toString(),
            map = hashMapOf<String, String?>().apply {
                this["app_id"] = installationBody.app_id
                this["app_version"] = installationBody.app_version
                this["device_type"] = installationBody.device_type
                this["locale"] = installationBody.locale
                this["timezone"] = installationBody.timezone
            }
        )
    }
}
