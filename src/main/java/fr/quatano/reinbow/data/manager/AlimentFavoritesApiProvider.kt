/*
 * Each invoke builds an AlimentFavoritesApi implementation by calling WebserviceManager.retrofit()
 * and then Retrofit's create.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.network.AlimentFavoritesApi

object AlimentFavoritesApiProvider : (() -> AlimentFavoritesApi) {
    override fun invoke(): AlimentFavoritesApi =
            WebserviceManager.retrofit().create(AlimentFavoritesApi::class.java)
}
