/*
 * Each invoke builds an ArticleApi implementation by calling WebserviceManager.retrofit() and
 * Retrofit's create.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.network.ArticleApi

object ArticleApiProvider : (() -> ArticleApi) {
    override fun invoke(): ArticleApi =
            WebserviceManager.retrofit().create(ArticleApi::class.java)
}
