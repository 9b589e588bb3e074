/*
 * Runs a paged meal search through MealRepositoryImpl, with the subscription on the IO scheduler
 * and the Pair of results and an Int delivered on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.response.SearchMealResponse
import fr.quatano.reinbow.data.repository.MealRepositoryImpl
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * query and page are public and passed on unchanged, and an empty query is not rejected here.
 */
class GetMealBySearch(val query: String, val page: Int) : UseCase<Single<Pair<List<SearchMealResponse>, Int>>> {

    override fun execute(): Single<Pair<List<SearchMealResponse>, Int>> =
        MealRepositoryImpl.getMealsBySearch(query, page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
