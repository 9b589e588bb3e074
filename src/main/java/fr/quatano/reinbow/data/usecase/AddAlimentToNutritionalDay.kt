/*
 * Sends an aliment body to the nutritional-day repository under the caller's date string. It hands
 * back the raw ResponseBody unparsed, subscribing on io and delivering on the main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.body.AlimentBody
import fr.quatano.reinbow.data.repository.NutritionalDayRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

class AddAlimentToNutritionalDay(
    private val inputDate: String,
    val alimentBody: AlimentBody
) : UseCase<Single<ResponseBody>> {

    /**
     * The date string goes through exactly as given; nothing here checks or reformats it, so its
     * format must suit the repository.
     */
    override fun execute(): Single<ResponseBody> {
        return NutritionalDayRepositoryImpl.addAlimentToNutritionalDay(inputDate, alimentBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
