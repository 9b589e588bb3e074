/*
 * Converts the error body of a failed Retrofit response into an ErrorStructure, using a Gson
 * converter built once for the object. getErrorMessage parses through parseError, then starts from
 * the top-level message and appends the first entry of each errors list, one per line.
 */
package fr.quatano.reinbow.base.data.network

import fr.quatano.reinbow.data.network.ErrorStructure
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Response

object ApiErrorParser {

    val converter: Converter<ResponseBody, ErrorStructure> = ApiTools.buildRetrofitBase().build().responseBodyConverter<ErrorStructure>(ErrorStructure::class.java, arrayOf())!!

    fun parseError(response: Response<*>): ErrorStructure {
        return try {
            converter.convert(response.errorBody()!!)!!.apply { errorCode = response.code() }

        } catch (_: IOException) {
            // Only an IOException from the converter lands here, and this fallback keeps its
            // default errorCode instead of the HTTP status.
            ErrorStructure()
        }
    }

    fun getErrorMessage(response: Response<*>?): String {
        val errorModel = parseError(response!!);

        var errorMessage = errorModel.message!!

        if (errorModel.errors.isNotEmpty()) {
            errorModel.errors.entries.forEach {
                errorMessage += "\n" + (it.value[0])
            }
        }
        return errorMessage
    }
}
