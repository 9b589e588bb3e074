package fr.quatano.reinbow.data.model.remote.response

/**
 * Token response object which contain queried tokens for future requests
 */
data class TokenResponse(
    val token_type: String,
    val expires_in: Int,
    val access_token: String,
    val refresh_token: String
)
