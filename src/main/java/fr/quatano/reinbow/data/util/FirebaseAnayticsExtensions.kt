/*
 * Sends screen names and events to Firebase Analytics for an Activity. Screen tracking is posted
 * through a Handler bound to the calling thread's Looper. It therefore runs after the current
 * message and must be called from a thread that has a Looper.
 */
package fr.quatano.reinbow.data.util

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import com.google.firebase.analytics.FirebaseAnalytics

fun Activity.onAnalyticsForScreenTracking(screenName: String) {
    Handler().post {
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, screenName, null)
    }
}

/**
 * The extension above compiles to the same static signature, (Activity, String). This rename keeps
 * the two from clashing.
 */
@JvmName("onAnalyticsForScreenTrackingOf")
fun onAnalyticsForScreenTracking(activity: Activity, screenName: String) = activity.onAnalyticsForScreenTracking(screenName)

fun onAnalyticsForEventTracking(activity: Activity, eventName: String, bundle: Bundle?) {
    FirebaseAnalytics.getInstance(activity).logEvent(eventName, bundle)
}
