/*
 * Renews the token through AuthRepositoryImpl.renewToken and returns the Retrofit Call without
 * running it.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.model.remote.body.RefreshTokenBody
import fr.quatano.reinbow.data.model.remote.response.TokenResponse
import fr.quatano.reinbow.data.repository.AuthRepositoryImpl

import retrofit2.Call

class RefreshToken(private val refreshTokenBody: RefreshTokenBody) : UseCase<Call<TokenResponse>> {

    /**
     * No scheduler applies: the caller must execute() the Call, blocking its thread, or enqueue()
     * it for a callback.
     */
    override fun execute(): Call<TokenResponse> {
        return AuthRepositoryImpl.renewToken(refreshTokenBody)
    }
}
