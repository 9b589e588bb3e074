/*
 * Supplies a RecipeApi by calling create on whatever WebserviceManager.retrofit() returns, each
 * time it is invoked.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.network.RecipeApi

object RecipeApiProvider: () -> RecipeApi {

    override fun invoke(): RecipeApi{
        return WebserviceManager.retrofit().create(RecipeApi::class.java)
    }

}
