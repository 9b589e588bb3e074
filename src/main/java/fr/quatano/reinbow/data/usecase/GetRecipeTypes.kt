/*
 * Loads the recipe type entities from TypeRepository unchanged; subscription happens on the IO
 * scheduler and the list reaches observers on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import android.content.Context

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.RecipeType
import fr.quatano.reinbow.data.repository.TypeRepository

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The stored context is only used to reach the repository, on each call to execute.
 */
class GetRecipeTypes(private val context: Context) : UseCase<Single<List<RecipeType>>> {
    override fun execute(): Single<List<RecipeType>> {
        return TypeRepository.instance(context).getRecipeTypes()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
