/*
 * Callable object that produces a TypeApi from WebserviceManager's Retrofit instance on each
 * invoke.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.network.TypeApi

object TypeApiProvider: () -> TypeApi {

    override fun invoke(): TypeApi{
        return WebserviceManager.retrofit().create(TypeApi::class.java)
    }

}
