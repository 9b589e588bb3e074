// Stand-in for the Batch push SDK (com.batch.android), which the Maven registry does not serve.
// It sends nothing: it keeps the last saved user identifier and the notification interceptor
// where a caller can read them.
package com.batch.android

object Batch {

    object User {
        /** The identifier of the last save() that set one; null after a logout. */
        @JvmStatic
        var identifier: String? = null
            internal set

        @JvmStatic
        fun editor(): BatchUserDataEditor = BatchUserDataEditor()
    }

    object Push {
        @JvmStatic
        var interceptor: BatchNotificationInterceptor? = null
            private set

        @JvmStatic
        fun setNotificationInterceptor(interceptor: BatchNotificationInterceptor?) {
            this.interceptor = interceptor
        }
    }
}
