/*
 * Application class whose companion gives static access to the app context, connectivity and
 * string resources, backed by the instance stored in onCreate, which also sets up Stetho and the
 * Batch notification interceptor.
 */
package fr.quatano.reinbow

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import androidx.annotation.StringRes
import com.batch.android.Batch
import com.facebook.stetho.Stetho
import fr.quatano.reinbow.data.util.NotificationInterceptor

class Reinbow : Application() {

    override fun onCreate() {
        super.onCreate()
        // Must come first: every companion helper reads instance, and reading this lateinit before
        // it is set throws UninitializedPropertyAccessException.
        instance = this
        Stetho.initializeWithDefaults(this)
        Batch.Push.setNotificationInterceptor(NotificationInterceptor())
    }

    companion object {
        private lateinit var instance: Reinbow

        fun app(): Context = instance

        fun isConnected(): Boolean {
            val connectivityManager = instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return connectivityManager.activeNetworkInfo?.isConnected == true
        }

        fun getString(@StringRes id: Int, vararg args: Any): String =
            if (args.isEmpty()) instance.getString(id) else instance.getString(id, *args)
    }
}
