/*
 * OkHttp interceptor that appends "Accept: application/json" to each outgoing request and passes
 * each response's headers to the listener before returning the response unchanged.
 */
package fr.quatano.reinbow.data.network

import fr.quatano.reinbow.base.data.network.ResponseHeaderListener
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Header interceptor adding the Accept header and forwarding response headers to the listener
 */
class HeaderInterceptor(private val mListener: ResponseHeaderListener) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(
            chain.request().newBuilder()
                .addHeader("Accept", "application/json")
                .build()
        )

        // proceed returns a response for any HTTP status, so error responses reach the listener
        // too, while a network failure throws before this line and skips it.
        mListener.onHeadersIntercepted(response.headers())
        return response
    }
}
