/*
 * Integer mode codes 0 to 2, the same values as HKDailyObjective's companion MODE fields.
 */
package fr.quatano.reinbow.data.util

object DailyObjectiveMode {
    const val MODE_NONE = 0
    const val MODE_MAX = 1
    const val MODE_OBJECTIVE = 2
}
