package fr.quatano.reinbow.data.util

/**
 * Keys used to store values in shared preferences.
 */

object PreferenceConstants {
    /**
     * Renaming any value orphans the data already stored under the old key.
     */
    const val ACCESS_TOKEN : String = "ACCESS_TOKEN"
    const val REFRESH_TOKEN : String = "REFRESH_TOKEN"
    const val INSTALLATION_ID : String = "INSTALLATION_ID"
    const val INSTALLATION_BODY : String = "INSTALLATION_BODY"
    const val IS_REFRESH_API_RUNNING : String = "IS_REFRESH_API_RUNNING"
}
