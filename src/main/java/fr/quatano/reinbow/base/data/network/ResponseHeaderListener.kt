/*
 * Declares a single callback that receives the headers of an HTTP response.
 */
package fr.quatano.reinbow.base.data.network

import okhttp3.Headers

interface ResponseHeaderListener {
    fun onHeadersIntercepted(headers: Headers)
}
