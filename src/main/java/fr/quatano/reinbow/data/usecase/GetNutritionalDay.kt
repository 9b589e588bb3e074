/*
 * Fetches the nutritional day for one date string through NutritionalDayRepositoryImpl,
 * subscribing on the IO scheduler and delivering the response on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.response.NutritionalDayResponse
import fr.quatano.reinbow.data.repository.NutritionalDayRepositoryImpl
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetNutritionalDay(private  val inputDate: String) : UseCase<Single<NutritionalDayResponse>> {

    /**
     * inputDate is passed as given, and its format is not parsed or checked here.
     */
    override fun execute(): Single<NutritionalDayResponse> {
        return NutritionalDayRepositoryImpl.getNutritionalDay(inputDate)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
