/*
 * Function object that builds a UserApi through the Retrofit instance WebserviceManager returns,
 * when invoked.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.network.UserApi

internal object UserApiInitializer : () -> UserApi {
    override fun invoke(): UserApi {

        return WebserviceManager.retrofit().create(UserApi::class.java)
    }
}
