/*
 * Supplies a NutritionalDayApi by having Retrofit, through WebserviceManager, build the interface
 * on each invoke.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.network.NutritionalDayApi

internal object NutritionalDayApiProvider : () -> NutritionalDayApi {
    override fun invoke(): NutritionalDayApi =
        WebserviceManager.retrofit().create(NutritionalDayApi::class.java)
}
