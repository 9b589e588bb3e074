/*
 * Supplies an InstallationApi by having Retrofit, through WebserviceManager, build the interface
 * again on every invoke.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.network.InstallationApi

internal object InstallationApiProvider : () -> InstallationApi {
    override fun invoke(): InstallationApi =
        WebserviceManager.retrofit().create(InstallationApi::class.java)
}
