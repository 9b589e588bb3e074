// Stand-in for the Batch push SDK (com.batch.android), which the Maven registry does not serve.
// The hook the app overrides to change a push notification before it is displayed.
package com.batch.android

import android.content.Context
import android.os.Bundle
import androidx.core.app.NotificationCompat

abstract class BatchNotificationInterceptor {

    open fun getPushNotificationCompatBuilder(
        context: Context,
        defaultBuilder: NotificationCompat.Builder,
        bundle: Bundle,
        notificationId: Int
    ): NotificationCompat.Builder? = defaultBuilder
}
