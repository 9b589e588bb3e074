/*
 * Supplies a MediaApi by having Retrofit, through WebserviceManager, build it on each invoke.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.network.MediaApi

internal object MediaApiProvider : () -> MediaApi {
    override fun invoke(): MediaApi =
        WebserviceManager.retrofit().create(MediaApi::class.java)
}
