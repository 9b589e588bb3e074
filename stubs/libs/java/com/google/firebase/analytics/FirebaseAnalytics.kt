// Stand-in for Firebase Analytics (com.google.firebase.analytics), which the Maven registry does
// not serve. It sends nothing: it keeps the screens and events it is given.
package com.google.firebase.analytics

import android.app.Activity
import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {

    /** Screen names in the order they were set. */
    val screens: MutableList<String?> = mutableListOf()

    /** Event names with their parameters, in the order they were logged. */
    val events: MutableList<Pair<String, Bundle?>> = mutableListOf()

    fun setCurrentScreen(activity: Activity, screenName: String?, screenClassOverride: String?) {
        screens.add(screenName)
    }

    fun logEvent(name: String, params: Bundle?) {
        events.add(name to params)
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
