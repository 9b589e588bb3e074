package fr.quatano.reinbow.data.model.entity

/**
 * Tokens received at login, in the order of TokenResponse.
 */
data class Token(
    val tokenType: String,
    val expiresIn: Int,
    val accessToken: String,
    val refreshToken: String
)
