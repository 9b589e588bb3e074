/*
 * Turns a token response into a Token entity by passing its token type, expiry, access token and
 * refresh token to the constructor by position, in that order.
 */
package fr.quatano.reinbow.data.model.mapper

import fr.quatano.reinbow.data.model.entity.Token
import fr.quatano.reinbow.data.model.remote.response.TokenResponse

class LoginMapper {
    companion object {
        fun map(tokenResponse: TokenResponse): Token {
            return Token(tokenResponse.token_type,
                         tokenResponse.expires_in,
                         tokenResponse.access_token,
                         tokenResponse.refresh_token)
        }
    }
}
