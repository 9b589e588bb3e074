/*
 * Declares keyed SharedPreferences access: reads with a default, writes of any value, and string
 * variants that encode on write and decode on read.
 */
package fr.quatano.reinbow.data.manager

import android.content.SharedPreferences

interface IPreferenceManager {

    fun getSharedPreferences(): SharedPreferences

    fun getFromPreference(key: String, defaultValue: Any): Any

    fun writeToPreferences(key: String, value: Any)

    fun encodeStringAndWriteToPreference(key: String, value: String)

    fun readStringAndDecodeFromPreference(key: String): String?

}
