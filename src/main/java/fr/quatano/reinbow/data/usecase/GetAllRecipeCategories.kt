/*
 * Loads recipe categories from the TypeRepository obtained for the given context, with the
 * subscription made on the IO scheduler.
 */
package fr.quatano.reinbow.data.usecase

import android.content.Context
import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.RecipeCategory
import fr.quatano.reinbow.data.repository.TypeRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetAllRecipeCategories(private val context: Context) : UseCase<Single<List<RecipeCategory>>> {
    /**
     * The repository is looked up through instance(context) on every call rather than once at
     * construction, so the context must stay usable for the life of this object.
     */
    override fun execute(): Single<List<RecipeCategory>> {
        // Results are delivered on the main thread.
        return TypeRepository.instance(context).getRecipeCategories()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

}
