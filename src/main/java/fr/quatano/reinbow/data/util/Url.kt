/*
 * Fixed web addresses for the terms of use page, two of its section anchors, and the partners
 * page.
 */
package fr.quatano.reinbow.data.util

object Url {
    const val CGU_URL = "https://brand.example/cgu.html"
    const val CGU_PRIVACY_POLICY_URL = "https://brand.example/cgu.html#personnal-data"
    const val CGU_SENSITIVE_DATA_URL = "https://brand.example/cgu.html#cgu-sensibles-data"
    const val PARTNERS_URL = "https://brand.example/partners.html"
}
