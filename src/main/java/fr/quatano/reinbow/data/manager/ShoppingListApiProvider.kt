/*
 * Function object that returns a ShoppingListApi, created from WebserviceManager's Retrofit
 * instance on every call.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.network.ShoppingListApi

object ShoppingListApiProvider: () -> ShoppingListApi {

    override fun invoke(): ShoppingListApi{
        return WebserviceManager.retrofit().create(ShoppingListApi::class.java)
    }

}
