/*
 * Converts an installation response into an Installation entity through a static companion
 * function, carrying over only its installationId.
 */
package fr.quatano.reinbow.data.model.mapper

import fr.quatano.reinbow.data.model.entity.Installation
import fr.quatano.reinbow.data.model.remote.response.InstallationResponse

class InstallationMapper {
    companion object {
        fun map(installationResponse: InstallationResponse): Installation {
            return Installation(installationResponse.installationId)
        }
    }
}
