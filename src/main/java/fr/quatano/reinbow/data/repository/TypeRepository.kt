/*
 * Declares the reads for recipe types, categories, tags, cost and cooking types, filter data and
 * paged aliment categories. Its companion builds the implementation through the Provider base, and
 * create checks for a Context before constructing TypeRepositoryImpl, which uses it to open the
 * database.
 */
package fr.quatano.reinbow.data.repository

import android.content.Context
import fr.quatano.reinbow.base.data.utilities.Provider
import fr.quatano.reinbow.data.model.entity.RecipeCategory
import fr.quatano.reinbow.data.model.entity.RecipeType
import fr.quatano.reinbow.data.model.remote.response.AlimentCategoryResponse
import fr.quatano.reinbow.data.model.remote.response.CookingType
import fr.quatano.reinbow.data.model.remote.response.CostType
import fr.quatano.reinbow.data.model.remote.response.RecipeTag
import io.reactivex.Single

interface TypeRepository {
    fun getRecipeTypes(): Single<List<RecipeType>>

    fun getRecipeTypeById(id: Int): Single<RecipeType>

    fun getRecipeCategories(): Single<List<RecipeCategory>>

    fun getRecipeTags(): Single<List<RecipeTag>>

    fun getRecipeCostType(): Single<List<CostType>>

    fun getCookingType(): Single<List<CookingType>>

    fun getRecipeFilterData(): Single<List<Any>>

    /**
     * The Int paired with the list is the total page count, and the implementation uses 1 when the
     * response carries no pagination metadata.
     */
    fun getAlimentCategories(alimentCategoryId: Int?, page: Int): Single<Pair<List<AlimentCategoryResponse>, Int>>

    companion object : Provider<TypeRepository>() {
        protected const val TAG = "TypeRepository"

        @Suppress("UNCHECKED_CAST")
        override fun create(vararg args: Any?): TypeRepository {
            // For example, create() or create("x") throws IllegalArgumentException, and any
            // arguments after the Context are ignored.
            if (args.isEmpty() || args.first() !is Context)
                throw IllegalArgumentException("First Argument must be a Context")
            val context = args.first() as Context
            return TypeRepositoryImpl(context)
        }
    }
}
