/*
 * Uploads a file through MediaRepositoryImpl.postMedia and returns the AddAlimentResponse it
 * emits; the upload is subscribed on the IO scheduler and its response is delivered on the main
 * thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.response.AddAlimentResponse
import fr.quatano.reinbow.data.repository.MediaRepositoryImpl

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

/**
 * The file is passed to the repository as given; this class does not check it.
 */
class Media(val file: File) : UseCase<Single<AddAlimentResponse>> {

    override fun execute(): Single<AddAlimentResponse> {

        return MediaRepositoryImpl.postMedia(file)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    }
}
