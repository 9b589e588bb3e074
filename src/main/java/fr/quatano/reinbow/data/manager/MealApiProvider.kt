/*
 * Supplies a MealApi by having Retrofit, through WebserviceManager, build it on each invoke.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.network.MealApi

internal object MealApiProvider : () -> MealApi {
    override fun invoke(): MealApi =
        WebserviceManager.retrofit().create(MealApi::class.java)
}
