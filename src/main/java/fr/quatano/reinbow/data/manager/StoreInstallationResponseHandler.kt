/*
 * On a successful installation store call, passes the returned installationId to
 * WebserviceManager.setInstallationId; the handler keeps no state of its own.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.model.remote.response.InstallationResponse

import io.reactivex.functions.Consumer

object StoreInstallationResponseHandler: Consumer<InstallationResponse> {

    override fun accept(t: InstallationResponse) {
        WebserviceManager.setInstallationId(t.installationId)
    }
}
