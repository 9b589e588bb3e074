/*
 * Joins a recipe suggestions response and a favorite aliments response into one List<Any>, as a
 * BiFunction that RxJava operators such as zip can call. The order is fixed, with suggestions at
 * index 0 and favorites at index 1, so readers must pick and cast each element by position.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.model.entity.Food
import fr.quatano.reinbow.data.model.remote.response.RecipesSuggestionsResponse
import fr.quatano.reinbow.data.network.ApiStructure

import io.reactivex.functions.BiFunction

internal object SuggestionsAndFavoriteAlimentsCombiner :
    BiFunction<RecipesSuggestionsResponse, ApiStructure<List<Food>>, List<Any>> {

    override fun apply(recipeSuggestions: RecipesSuggestionsResponse, favoriteAliments: ApiStructure<List<Food>>): List<Any> {
        // Both responses are returned together as a two-element list
        val mergedObjects = ArrayList<Any>()
        mergedObjects.add(recipeSuggestions)
        mergedObjects.add(favoriteAliments)
        // A new list is built on every call, so results are never shared between emissions.
        return mergedObjects
    }
}
