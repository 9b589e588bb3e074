/*
 * Callable that asks WebserviceManager's Retrofit instance to create a UserApi implementation each
 * time it is invoked.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.network.UserApi

internal object UserApiWithoutTokenInitializer : () -> UserApi {
    override fun invoke(): UserApi {
        return WebserviceManager.retrofit().create(UserApi::class.java)
    }
}
