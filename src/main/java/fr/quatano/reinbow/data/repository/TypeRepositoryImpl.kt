package fr.quatano.reinbow.data.repository

import android.content.Context
import fr.quatano.reinbow.data.database.RecipeTypeDao
import fr.quatano.reinbow.data.database.ReinbowDatabase
import fr.quatano.reinbow.data.manager.IWebserviceManager
import fr.quatano.reinbow.data.manager.WebserviceManager
import fr.quatano.reinbow.data.model.entity.RecipeCategory
import fr.quatano.reinbow.data.model.entity.RecipeType
import fr.quatano.reinbow.data.model.remote.response.AlimentCategoryResponse
import fr.quatano.reinbow.data.model.remote.response.CookingType
import fr.quatano.reinbow.data.model.remote.response.CostType
import fr.quatano.reinbow.data.model.remote.response.RecipeTag
import io.reactivex.Single

/**
 * This class manages the different sources of type data: recipe types
 * are read from the API with the local database as fallback, and the
 * results of the API calls are put in the database.
 */
internal class TypeRepositoryImpl(context: Context) : TypeRepository {
    /** The manager. */
    private val webserviceManager: IWebserviceManager = WebserviceManager

    /** The type dao. */
    private val recipeTypeDao: RecipeTypeDao = ReinbowDatabase.getInstance(context).recipeTypeDao()

    companion object {
        // Page size sent with every aliment category request.
        const val ITEM_PER_PAGE = 10
    }

    /**
     * Returns aliment categories with the total page count.
     */
    override fun getAlimentCategories(
        alimentCategoryId: Int?,
        page: Int
    ): Single<Pair<List<AlimentCategoryResponse>, Int>> {
        return webserviceManager.getAlimentCategories(alimentCategoryId, page, ITEM_PER_PAGE)
            .map { response ->
                val alimentCategories = response.data
                val meta = response.meta
                // If the response has no pagination metadata, it is treated as a single page. For
                // example, a missing meta gives totalPage 1.
                val totalPage = if (meta?.pagination != null) meta.pagination!!.totalPage else 1
                alimentCategories to totalPage
            }
    }

    /**
     * Returns list of cooking type.
     */
    override fun getCookingType() =
        webserviceManager.getCookingTypes().map { stringList: List<String> ->
            stringList.map {
                when (it) {
                    CookingType.BOILED.cookingType -> CookingType.BOILED
                    // Any string other than the boiled value, including unknown ones, maps to
                    // NONE.
                    CookingType.NONE.cookingType -> CookingType.NONE
                    else -> CookingType.NONE
                }
            }
        }

    /**
     * Returns list of recipe type.
     */
    override fun getRecipeTypes() =
        webserviceManager.getRecipeType()
            .doOnSuccess { typeList: List<RecipeType> ->
                recipeTypeDao.insertAllTypes(
                    typeList
                )
            }
            .onErrorResumeNext { recipeTypeDao.getAllTypes().onErrorReturn { emptyList() } }

    /**
     * Returns specific recipe type.
     */
    override fun getRecipeTypeById(id: Int) =
        recipeTypeDao.getTypeById(id)
            .onErrorResumeNext {
                webserviceManager.getRecipeType().map { list ->
                    recipeTypeDao.insertAllTypes(list)
                    // If no type has this id, indexing the empty filtered list throws, and the
                    // Single errors after the types have been cached.
                    list.filter { it.id == id }[0]
                }
            }

    /**
     * Returns recipe categories.
     */
    override fun getRecipeCategories(): Single<List<RecipeCategory>> =
        webserviceManager.getRecipeCategories()

    /**
     * Returns recipes tags.
     */
    override fun getRecipeTags(): Single<List<RecipeTag>> =
        webserviceManager.getRecipeTags()

    /**
     * Returns recipes cost.
     */
    override fun getRecipeCostType(): Single<List<CostType>> =
        webserviceManager.getRecipeCostTypes().map { stringList: List<String> ->
            stringList.map {
                when (it) {
                    // Any value other than cheap or intermediate, including unknown strings, maps
                    // to EXPENSIVE.
                    CostType.CHEAP.costType -> CostType.CHEAP
                    CostType.INTERMEDIATE.costType -> CostType.INTERMEDIATE
                    else -> CostType.EXPENSIVE
                }
            }
        }

    /**
     * Returns all recipe filter data.
     */
    override fun getRecipeFilterData(): Single<List<Any>> {
        return WebserviceManager.getRecipeFilterData()
    }
}
