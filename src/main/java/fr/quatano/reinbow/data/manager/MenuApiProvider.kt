/*
 * Supplies a MenuApi by having Retrofit, through WebserviceManager, build it on each invoke.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.network.MenuApi

internal object MenuApiProvider : () -> MenuApi {
    override fun invoke(): MenuApi =
        WebserviceManager.retrofit().create(MenuApi::class.java)
}
