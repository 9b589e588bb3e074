/*
 * Supplies an OkHttpClient through the ClientProvider object, built from a Context with a token
 * authenticator and an interceptor that rewrites each outgoing request. The interceptor adds a
 * bearer Authorization header only while an access token is set, JSON Accept and Content-Type
 * headers, and an installation id read from private SharedPreferences.
 */
package fr.quatano.reinbow.data.manager

import android.content.Context
import fr.quatano.reinbow.base.data.utilities.Provider
import okhttp3.OkHttpClient

internal class HttpClientManagerImpl(context: Context) : HttpClientManager {

    override val httpClient: OkHttpClient? = ClientProvider.instance(context)

    internal object ClientProvider : Provider<OkHttpClient>() {
        override fun create(vararg args: Any?): OkHttpClient {
            // create needs at least one argument, and the first must be a Context, because the
            // preferences lookup in the interceptor depends on it.
            if (args.isEmpty() || args[0] !is Context) {
                throw IllegalArgumentException("Must be a context !!")
            }

            val context = args[0] as Context

            return OkHttpClient.Builder()
                .authenticator(TokenAuthenticatorManager.instance(context))
                .addInterceptor { chain ->
                    val builder = chain.request().newBuilder()
                    // The token is read on every request, not when the client is built, so a later
                    // token change reaches the calls that follow.
                    if (TokenAuthenticatorManager.instance().accessToken != null)
                        builder.addHeader("Authorization", "Bearer ${TokenAuthenticatorManager.instance().accessToken}")
                    builder
                        .addHeader("Accept", "application/json")
                        .addHeader("Content-Type", "application/json")
                    val sharedPreferences = context.getSharedPreferences("REINBOW_prod_release_PREFERENCES", Context.MODE_PRIVATE)
                    // A missing id is sent as an empty header value.
                    val installationId = sharedPreferences.getString("INSTALLATION_ID", "")
                    builder.addHeader("X-HK-Installation-Id", installationId ?: "")
                    return@addInterceptor chain.proceed(builder.build())
                }
                .build()
        }
    }

}
