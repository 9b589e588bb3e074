/*
 * Sends a change to an existing aliment through AlimentRepositoryImpl.modifyAliment, subscribing
 * on the RxJava IO scheduler and delivering the AddAlimentResponse on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.body.AddAlimentBody
import fr.quatano.reinbow.data.model.remote.response.AddAlimentResponse
import fr.quatano.reinbow.data.repository.AlimentRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

/**
 * file may be null and is passed to the repository as is, together with alimentId and the body.
 */
class ModifyAliment(val alimentId: Int, private val addAlimentBody: AddAlimentBody, val file: File?) : UseCase<Single<AddAlimentResponse>> {

    override fun execute(): Single<AddAlimentResponse> =
        AlimentRepositoryImpl.modifyAliment(alimentId, addAlimentBody, file)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
