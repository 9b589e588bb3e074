/*
 * Logs each received error's message at debug level; a null message is logged as the text "null".
 */
package fr.quatano.reinbow.ui.profile.presenter

import android.util.Log

import io.reactivex.functions.Consumer

internal object ProfileBiologicalSummaryErrorLogger: Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Log.d("error code", "" + throwable.message)
    }
}
