package fr.quatano.reinbow.base.ui.listener

/**
 * Receives the button clicks of an alert dialog; requestType tells the dialogs apart.
 */
interface IAlertDialogCallBack {

    fun onPositiveButtonClicked(requestType: Int)

    fun onNegativeButtonClicked(requestType: Int)
}
