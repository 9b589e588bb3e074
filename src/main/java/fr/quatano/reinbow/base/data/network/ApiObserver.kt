/*
 * Passes an RxJava Single's events to three optional callbacks; any callback left null is skipped.
 * Errors reach onError only as an optional body of type E. DEFAULT_ERROR_CLASS lives in the
 * companion, so every ApiObserver shares it, and it picks the class that error bodies are
 * converted to.
 */
package fr.quatano.reinbow.base.data.network

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.HttpException

class ApiObserver<T, E>(
    private val onSuccess: ((T) -> Any)? = null,
    private val onSubscribe: ((Disposable) -> Any)? = null,
    private val onError: ((E?) -> Any)? = null
) : SingleObserver<T> {

    companion object {
        @Suppress("UNCHECKED_CAST")
        var DEFAULT_ERROR_CLASS: Any? = null
    }

    override fun onSuccess(t: T) {
        onSuccess?.invoke(t)
    }

    override fun onSubscribe(d: Disposable) {
        onSubscribe?.invoke(d)
    }

    override fun onError(e: Throwable) {
        if (e is HttpException) {
            val response = e.response()
            val body = response?.errorBody()

            // An HttpException with a body, once DEFAULT_ERROR_CLASS is set, gives onError the
            // converted body; any other failure gives it null.
            if (body != null && DEFAULT_ERROR_CLASS != null) {
                // A new converter is built on each such error. The cast to Class<E> is not checked
                // under erasure, so the class set globally is not verified against this observer's
                // E.
                val convert: Converter<ResponseBody, E> =
                    ApiTools.errorConverter(DEFAULT_ERROR_CLASS as Class<E>)
                onError?.invoke(convert.convert(body)!!)
                return
            }
        }
        onError?.invoke(null)
    }

}
