/*
 * Fetches nutritional-day responses for a range bounded by two date strings through
 * NutritionalDayRepositoryImpl, subscribing on the IO scheduler and delivering the list on the
 * Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.response.NutritionalDaysResponse
import fr.quatano.reinbow.data.repository.NutritionalDayRepositoryImpl
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetNutritionalDays(val startDate: String, val endDate: String) : UseCase<Single<List<NutritionalDaysResponse>>> {

    /**
     * startDate and endDate go to the repository unchanged, and their order and format are not
     * checked here.
     */
    override fun execute(): Single<List<NutritionalDaysResponse>> {
        return NutritionalDayRepositoryImpl.getNutritionalDays(startDate, endDate)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
