package fr.quatano.reinbow.data.model.entity

/**
 * The installation id given by the API.
 */
data class Installation(
    val installationId: String
)
