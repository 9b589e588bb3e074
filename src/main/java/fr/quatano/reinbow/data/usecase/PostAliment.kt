/*
 * Creates an aliment through AlimentRepositoryImpl.postAliment, subscribing on the RxJava IO
 * scheduler and delivering the AddAlimentResponse on the Android main thread; no aliment id is
 * sent.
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
 * file is optional and forwarded unchanged, so a null file reaches the repository as null.
 */
class PostAliment(private val addAlimentBody: AddAlimentBody, val file: File?) : UseCase<Single<AddAlimentResponse>> {

    override fun execute(): Single<AddAlimentResponse> =
        AlimentRepositoryImpl.postAliment(addAlimentBody, file)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
