/*
 * Turns the recipe cost types from TypeRepository into their localized strings, in the same order,
 * with an empty list giving an empty list; repository work runs on the IO scheduler and results
 * arrive on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import android.content.Context

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.repository.TypeRepository

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetRecipeCostType(private val context: Context) : UseCase<Single<List<String>>> {
    override fun execute(): Single<List<String>> {
        // A fresh repository handle is requested from the stored context on every execute call.
        return TypeRepository.instance(context).getRecipeCostType()
            .map { costtypes -> costtypes.map { type -> type.localizedString } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
