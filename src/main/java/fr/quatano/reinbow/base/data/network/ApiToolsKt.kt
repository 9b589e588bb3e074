/*
 * Extension functions that finish a caller's Retrofit.Builder with a base URL, RxJava2 adapters
 * and Gson conversion, then create either a service or an error-body converter. Here the base URL
 * comes from the caller and the client is optional.
 */
@file:JvmName("ApiToolsKt")

package fr.quatano.reinbow.base.data.network

import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

fun <T : Any> Retrofit.Builder.createService(
    `class`: Class<T>,
    httpClient: OkHttpClient? = null,
    baseUrl: String
): T {
    // Retrofit's create also rejects non-interfaces; this check fails earlier with its own
    // message.
    if (!`class`.isInterface) {
        throw RuntimeException("Must be an interface")
    }

    // Builder methods return the same builder, so the caller's builder itself gains these
    // factories.
    val builder = this
        .baseUrl(baseUrl)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())

    if (httpClient != null) {
        builder.client(httpClient)
    }

    return builder.build()
        .create(`class`)
}

fun <E : Any> Retrofit.Builder.createErrorConverter(
    `class`: Class<E>,
    baseUrl: String
): Converter<ResponseBody, E> = this
    .baseUrl(baseUrl)
    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    .addConverterFactory(GsonConverterFactory.create())
    .build().responseBodyConverter<E>(`class`, arrayOf())!!
