/*
 * Gson request body describing this app installation, with a fixed app id, version and device
 * type, plus the device's locale and timezone.
 */
package fr.quatano.reinbow.data.model.remote.body

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Locale
import java.util.TimeZone

data class InstallationBody(
    @Expose @SerializedName("app_id")       val      app_id:         String      = "fr.quatano.reinbow",
    @Expose @SerializedName("app_version")  val      app_version:    String      = "1.3.0",
    @Expose @SerializedName("device_type")  val      device_type:    String      = "android",
    @Expose @SerializedName("locale")       val      locale:         String      = Locale.getDefault().language,
    @Expose @SerializedName("timezone")     val      timezone:       String      = TimeZone.getDefault().id
)
