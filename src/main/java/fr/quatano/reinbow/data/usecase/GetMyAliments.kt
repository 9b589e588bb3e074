/*
 * Requests one page from AlimentRepositoryImpl.getMyAliments and returns its Pair of foods and an
 * Int, subscribed on the IO scheduler and observed on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.entity.Food
import fr.quatano.reinbow.data.repository.AlimentRepositoryImpl
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetMyAliments(val page: Int) : UseCase<Single<Pair<List<Food>, Int>>> {
    override fun execute(): Single<Pair<List<Food>, Int>> =
            AlimentRepositoryImpl.getMyAliments(page)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
}
