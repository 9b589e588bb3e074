/*
 * Contract for views: logout must be implemented, while showError and showLoading default to
 * writing to the Android log.
 */
package fr.quatano.reinbow.base.ui.activity

import android.util.Log

/**
 * A common interface for all views.
 */
interface BaseView {

    fun logout()

    fun showError(errorMessage: String) {
        Log.e(BaseView::class.java.simpleName, "showError: " + errorMessage)
    }

    fun showLoading(isLoading: Boolean) {
        Log.i(BaseView::class.java.simpleName, if (isLoading) "Application is Loading" else "Job finish ...")
    }
}
