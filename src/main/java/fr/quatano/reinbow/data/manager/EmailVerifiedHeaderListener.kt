/*
 * Reads the X-Email-Verified response header and copies it into the shared
 * HKSingleton.IS_EMAIL_VERIFIED flag.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.base.data.network.ResponseHeaderListener
import fr.quatano.reinbow.data.util.HKSingleton

import okhttp3.Headers

class EmailVerifiedHeaderListener : ResponseHeaderListener {
    override fun onHeadersIntercepted(headers: Headers) {
        // If the header is absent, the flag keeps its previous value.
        if (headers["X-Email-Verified"] != null) {
            // Only the exact value "1" sets true, so "0" or "true" both set false.
            HKSingleton.IS_EMAIL_VERIFIED = headers["X-Email-Verified"].equals("1")
        }
    }
}
