/*
 * Each invoke builds an AlimentApi implementation by calling WebserviceManager.retrofit() and
 * Retrofit's create.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.network.AlimentApi

object AlimentApiProvider : (() -> AlimentApi) {
    override fun invoke(): AlimentApi =
            WebserviceManager.retrofit().create(AlimentApi::class.java)
}
