package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.response.AlimentResponse
import fr.quatano.reinbow.data.repository.AlimentRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetAlimentDetails(private val id: Int) : UseCase<Single<AlimentResponse>> {
    override fun execute(): Single<AlimentResponse> {
        // Fetches one aliment by id. The AlimentResponse or error is delivered on the main thread.
        return AlimentRepositoryImpl.getAliment(id).subscribeOn(
            Schedulers.io()
        ).observeOn(
            AndroidSchedulers.mainThread()
        )
    }
}
