/*
 * Fetches the recipe filter data from TypeRepository as an untyped list; the repository call is
 * subscribed on the IO scheduler and its result is delivered on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import android.content.Context

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.repository.TypeRepository

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * List<Any> means callers must check each element's type themselves.
 */
class GetRecipeFilterData(private val context: Context) : UseCase<Single<List<Any>>> {
    override fun execute(): Single<List<Any>> {
        return TypeRepository.instance(context)
            .getRecipeFilterData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
