/*
 * Declares the upload of a local file as media, answered through a Single.
 */
package fr.quatano.reinbow.data.repository

import fr.quatano.reinbow.data.model.remote.response.AddAlimentResponse
import io.reactivex.Single
import java.io.File

interface MediaRepository {
    fun postMedia(file: File): Single<AddAlimentResponse>
}
