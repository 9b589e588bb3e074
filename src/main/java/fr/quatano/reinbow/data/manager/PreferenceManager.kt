/*
 * SharedPreferences wrapper over one private file: values are written and read by their runtime
 * type, other types are stored through toString, and Base64 helpers handle encoded strings.
 */
package fr.quatano.reinbow.data.manager

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import androidx.core.content.edit
import fr.quatano.reinbow.Reinbow

/**
 * The application preferences. The file is the one HttpClientManagerImpl and
 * TokenAuthenticatorManager read INSTALLATION_ID from directly.
 */
object PreferenceManager : IPreferenceManager {

    private const val PREFERENCE_FILE = "REINBOW_prod_release_PREFERENCES"

    override fun getSharedPreferences(): SharedPreferences =
        Reinbow.app().getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE)

    /**
     * The stored value is read with the type of the default value.
     */
    override fun getFromPreference(key: String, defaultValue: Any): Any = with(getSharedPreferences()) {
        // The default's type must match what was written: reading an Int-stored key with a Long
        // default throws ClassCastException.
        when (defaultValue) {
            is Boolean -> getBoolean(key, defaultValue)
            is Int -> getInt(key, defaultValue)
            is Long -> getLong(key, defaultValue)
            is Float -> getFloat(key, defaultValue)
            else -> getString(key, defaultValue.toString()) ?: defaultValue
        }
    }

    override fun writeToPreferences(key: String, value: Any) {
        // The androidx edit helper applies the changes asynchronously once the block ends.
        getSharedPreferences().edit {
            when (value) {
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                else -> putString(key, value.toString())
            }
        }
    }

    override fun encodeStringAndWriteToPreference(key: String, value: String) {
        // The text is encoded as UTF-8; Base64.DEFAULT adds a trailing newline, which decoding
        // ignores, so "ab" is stored as "YWI=" plus a newline.
        writeToPreferences(key, Base64.encodeToString(value.toByteArray(), Base64.DEFAULT))
    }

    override fun readStringAndDecodeFromPreference(key: String): String? =
        getSharedPreferences().getString(key, null)?.let { String(Base64.decode(it, Base64.DEFAULT)) }
}
