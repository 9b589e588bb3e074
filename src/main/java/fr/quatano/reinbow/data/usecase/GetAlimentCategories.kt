/*
 * Loads one page of aliment categories from a TypeRepository taken from the Context, and emits a
 * pair of the category list and an Int on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import android.content.Context

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.response.AlimentCategoryResponse
import fr.quatano.reinbow.data.repository.TypeRepository

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.Pair

/**
 * alimentCategoryId defaults to null and is passed to the repository as it is, but page has no
 * default and must always be given.
 */
class GetAlimentCategories(
    private val context: Context,
    private val alimentCategoryId: Int? = null,
    val page : Int
) : UseCase<Single<Pair<List<AlimentCategoryResponse>, Int>>> {

    override fun execute(): Single<Pair<List<AlimentCategoryResponse>, Int>> {
        // The repository is looked up from the Context on each execute, not once at construction
        // as in DeleteAlimentFromFridge.
        return TypeRepository.instance(context).getAlimentCategories(alimentCategoryId, page).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        )
    }
}
