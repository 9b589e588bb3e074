/*
 * Merges two results, the recipe tags and the cost types, into one list so that a BiFunction-based
 * operator can emit them together.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.model.remote.response.RecipeTag

import io.reactivex.functions.BiFunction

object GetRecipeFilterDataCombiner :
    BiFunction<List<RecipeTag>, List<String>, List<Any>> {

    /**
     * Index 0 holds the tag list and index 1 holds the cost type list, so readers must cast by
     * position.
     */
    override fun apply(recipeTags: List<RecipeTag>, costTypes: List<String>): List<Any> {
        return arrayListOf<Any>(recipeTags, costTypes)
    }
}
