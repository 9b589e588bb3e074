/*
 * Wraps the repository's paged aliment-by-category query so that its work is subscribed on the IO
 * scheduler and its result reaches subscribers on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.response.AlimentCategoryResponse
import fr.quatano.reinbow.data.repository.AlimentRepositoryImpl
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The category id defaults to null and, like page, is passed to the repository unchanged, with no
 * check made here.
 */
class GetAlimentsByCategory(private val alimentCategoryId: Int? = null, val page: Int) : UseCase<Single<Pair<List<AlimentCategoryResponse>, Int>>> {

    override fun execute(): Single<Pair<List<AlimentCategoryResponse>, Int>> =
        AlimentRepositoryImpl.getAlimentsByCategory(alimentCategoryId, page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
