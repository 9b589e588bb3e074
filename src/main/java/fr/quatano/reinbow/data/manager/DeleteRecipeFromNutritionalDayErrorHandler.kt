/*
 * Reports a failed DELETE of a recipe from a nutritional day to SentrySingleton, sending the
 * templated endpoint and the error message with an empty extra map.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

object DeleteRecipeFromNutritionalDayErrorHandler : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        val map = HashMap<String, String>()
        SentrySingleton.setUpSentryEvent(
            httpMethod = "DELETE",
            endpoint = "nutritional-day/{nutritionalDayDate}/recipe/{recipeId}",
            errorMessage = e.message.toString(),
            map = map
        )
    }
}
