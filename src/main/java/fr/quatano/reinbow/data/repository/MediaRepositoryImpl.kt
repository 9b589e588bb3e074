/*
 * Uploads a file by passing it straight to the WebserviceManager singleton and returning that
 * call's Single unchanged.
 */
package fr.quatano.reinbow.data.repository

import fr.quatano.reinbow.data.manager.WebserviceManager
import fr.quatano.reinbow.data.model.remote.response.AddAlimentResponse
import io.reactivex.Single
import java.io.File

object MediaRepositoryImpl : MediaRepository {
    override fun postMedia(file: File): Single<AddAlimentResponse> {
        return WebserviceManager.postMedia(file)
    }
}
