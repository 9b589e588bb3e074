/*
 * Builds an AuthApi like AuthApiProvider does, but passes false to WebserviceManager.retrofit().
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.network.AuthApi

object AuthApiWithoutAuthenticatorProvider : (() -> AuthApi) {
    override fun invoke(): AuthApi =
            WebserviceManager.retrofit(false).create(AuthApi::class.java)
}
