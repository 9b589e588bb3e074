/*
 * Unwraps the data payload of the wrapped aliment response, so the downstream stream carries the
 * AlimentResponse alone.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.model.remote.response.AlimentResponse
import fr.quatano.reinbow.data.network.ApiStructure

import io.reactivex.functions.Function

object GetAlimentByIdMapper : Function<ApiStructure<AlimentResponse>, AlimentResponse> {
    override fun apply(it: ApiStructure<AlimentResponse>): AlimentResponse = it.data
}
