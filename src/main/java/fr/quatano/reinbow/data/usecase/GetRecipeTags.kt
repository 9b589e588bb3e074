/*
 * Loads the recipe tags from TypeRepository unchanged; the repository work is subscribed on the IO
 * scheduler and the tag list is delivered on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import android.content.Context

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.response.RecipeTag
import fr.quatano.reinbow.data.repository.TypeRepository

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The context is kept as a field so that each execute can request a repository instance.
 */
class GetRecipeTags(private val context: Context) : UseCase<Single<List<RecipeTag>>> {
    override fun execute(): Single<List<RecipeTag>> {
        return TypeRepository.instance(context).getRecipeTags()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
