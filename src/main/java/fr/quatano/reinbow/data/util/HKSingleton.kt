/*
 * Holds two mutable process-wide flags, false at each start, and date-time patterns in java.text
 * syntax, where MMMM and EEEE give full month and weekday names.
 */
package fr.quatano.reinbow.data.util

object HKSingleton {
    var isConnected : Boolean = false
    var IS_EMAIL_VERIFIED : Boolean = false

    const val API_DATE_FORMAT = "yyyy-MM-dd"
    const val ADD_MEAL_DATE_FORMAT = "yyyy-MM-dd HH:mm"
    const val DATE_FULL_FORMAT = "dd MMMM yyyy"
    const val DATE_FULL_FORMAT_WITH_TIME = "dd MMMM yyyy HH:mm"
    const val APP_DATE_FORMAT = "dd/MM/yyyy"
    const val DATE_FULL_HH_MM = "HH:mm"
    const val TOOL_BAR_DATE_FORMAT = "EEEE d MMMM yyyy"
}
