/*
 * Three distinct integer codes, 100 to 102, named for alert dialog kinds.
 */
package fr.quatano.reinbow.data.util

object AlertDialogType {
    const val ALERT_TYPE_LOGOUT = 100
    const val ALERT_TYPE_DELETE_ACCOUNT = 101
    const val ALERT_TYPE_DELETE_MEAL = 102
}
