/*
 * Builds Retrofit instances against BASE_URL with RxJava2 call adapters and Gson conversion.
 * buildRetrofitBase is the shared starting point. createService adds the caller's OkHttpClient and
 * creates the API interface. errorConverter takes a Gson body converter for an error class, as
 * ApiObserver does on each HTTP error.
 */
package fr.quatano.reinbow.base.data.network

import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiTools {

    const val CONNECTION_TIMEOUT = 60000L

    /**
     * The one base URL of every service: the backend stand-in on this machine.
     */
    const val BASE_URL = "http://127.0.0.1:8089/api/v1/"

    fun <A : Any> createService(
        client: OkHttpClient,
        apiClass: Class<A>,
        type: Int
    ): A {
        return buildRetrofitBase()
            .client(client)
            .build()
            .create(apiClass)
    }

    fun <E> errorConverter(errorModel: Class<E>): Converter<ResponseBody, E> {
        return buildRetrofitBase().build().responseBodyConverter<E>(errorModel, arrayOf())!!
    }

    /**
     * Returns an unbuilt builder so callers can still add a client before build(); each call
     * creates new factories.
     */
    fun buildRetrofitBase(): Retrofit.Builder {
        return Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
    }

}
