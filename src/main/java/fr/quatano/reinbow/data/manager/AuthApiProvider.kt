/*
 * Each invoke builds an AuthApi implementation from WebserviceManager.retrofit() via Retrofit's
 * create.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.network.AuthApi

object AuthApiProvider : (() -> AuthApi) {
    override fun invoke(): AuthApi =
            WebserviceManager.retrofit().create(AuthApi::class.java)
}
