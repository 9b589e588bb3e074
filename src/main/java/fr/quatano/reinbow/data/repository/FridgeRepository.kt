/*
 * Declares the fridge operations as Rx Singles: listing foods, adding or removing an item by id,
 * and fetching recipes for the fridge. A companion Provider builds the Retrofit-backed
 * implementation from a Context.
 */
package fr.quatano.reinbow.data.repository

import android.content.Context
import fr.quatano.reinbow.base.data.utilities.Provider
import fr.quatano.reinbow.data.model.entity.Food
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.data.network.ApiStructure
import io.reactivex.Single

interface FridgeRepository {
    fun getUserFridge(): Single<List<Food>>

    fun addAlimentToFridge(alimentId: Int): Single<Unit>

    fun deleteAlimentFromFridge(alimentId: Int): Single<Unit>

    fun getRecipeForFridge(): Single<ApiStructure<List<RecipeResponse>>>

    companion object : Provider<FridgeRepository>() {
        // Expects a Context as the first argument; create() with no arguments, with null, or with
        // a String all fail inside the try, and each case is rethrown as IllegalArgumentException.
        override fun create(vararg args: Any?): FridgeRepository {
            try {
                val context = args[0] as Context

                return FridgeRepositoryImpl(context)
            } catch (exception: Exception) {
                throw IllegalArgumentException("This repository must be instantiate with a Context")
            }
        }
    }
}
