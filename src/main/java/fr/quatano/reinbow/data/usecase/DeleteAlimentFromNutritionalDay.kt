/*
 * Removes one aliment from the nutritional day named by inputDate, passing the date string to the
 * repository unchanged and emitting its ResponseBody or error on the main thread after
 * io-scheduler work.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.repository.NutritionalDayRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.ResponseBody

class DeleteAlimentFromNutritionalDay(private val inputDate: String, val alimentId: Int): UseCase<Single<ResponseBody>> {
    override fun execute(): Single<ResponseBody> {
        return NutritionalDayRepositoryImpl.deleteAlimentFromNutritionalDay(inputDate, alimentId)
            .subscribeOn(
                Schedulers.io()
            ).observeOn(
                AndroidSchedulers.mainThread()
            )
    }
}
