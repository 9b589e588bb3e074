/*
 * Interface for the shared OkHttpClient; its companion Provider builds an HttpClientManagerImpl
 * from a Context passed as the first argument.
 */
package fr.quatano.reinbow.data.manager

import android.content.Context
import fr.quatano.reinbow.base.data.utilities.Provider
import okhttp3.OkHttpClient

/**
 * Gives the OkHttpClient of the services built with createService (fridge, articles).
 */
interface HttpClientManager {

    val httpClient: OkHttpClient?

    companion object : Provider<HttpClientManager>() {
        override fun create(vararg args: Any?): HttpClientManager {
            // Anything else, such as no argument or a String first, throws
            // IllegalArgumentException.
            if (args.isEmpty() || args[0] !is Context) {
                throw IllegalArgumentException("Must be a context !!")
            }
            return HttpClientManagerImpl(args[0] as Context)
        }
    }
}
