/*
 * Customises each push notification the Batch SDK builds before it is shown. When the app holds a
 * non-empty access token, the tap action becomes an intent to MainActivity whose extras come from
 * the deep link in the push payload. With no token, the default builder is returned untouched, so
 * the default tap behaviour stays. The extras open_articles, arg_id and arg_type are what
 * MainActivity receives.
 */
package fr.quatano.reinbow.data.util

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.batch.android.BatchNotificationInterceptor
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.data.manager.TokenAuthenticatorManager
import fr.quatano.reinbow.ui.home.activity.MainActivity
import org.json.JSONObject

class NotificationInterceptor : BatchNotificationInterceptor() {
    override fun getPushNotificationCompatBuilder(
        context: Context,
        defaultBuilder: NotificationCompat.Builder,
        bundle: Bundle,
        notificationId: Int
    ): NotificationCompat.Builder? {

        // A non-empty token is the only condition for replacing the tap action.
        val accessToken = TokenAuthenticatorManager.instance(Reinbow.app()).accessToken

        if(!accessToken.isNullOrEmpty()){
            val intentClickNotif : Intent = Intent(context, MainActivity::class.java)

            //create a JSONObject to recover the data from the notification
            val data = JSONObject(bundle.getString("com.batch"))
            // optString returns an empty string when key l is absent, so every contains check
            // below fails and only open_articles false is set.
            val deepLink = data.optString("l")

            //create intent if there's the criteria
            if(deepLink.contains("NEW_ARTICLE")){
                intentClickNotif.putExtra("open_articles", true)
            } else {
                intentClickNotif.putExtra("open_articles", false)
            }

            // The recipe and menu checks are independent. A link containing both markers ends with
            // the menu id and type, since those puts run last. A non-numeric id makes parseInt
            // throw NumberFormatException.
            if(deepLink.contains("NEW_RECIPE")){
                val uri = Uri.parse(deepLink)
                val recipeId = uri.getQueryParameter("recipe_id")
                intentClickNotif.putExtra("arg_id", if (recipeId != null) Integer.parseInt(recipeId) else null)
                intentClickNotif.putExtra("arg_type", "arg_type_recipe")
            }

            if(deepLink.contains("NEW_MENU")){
                val uri = Uri.parse(deepLink)
                val menuId = uri.getQueryParameter("menu_id")
                intentClickNotif.putExtra("arg_id", if (menuId != null) Integer.parseInt(menuId) else null)
                intentClickNotif.putExtra("arg_type", "arg_type_menu")
            }

            //Add the different flags to the intent click
            intentClickNotif.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intentClickNotif.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // CLEAR_TOP clears activities above an existing MainActivity and, with SINGLE_TOP,
            // hands it this intent through onNewIntent instead of recreating it.
            intentClickNotif.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

            // The notification id as request code gives each notification its own
            // PendingIntent, so its extras are kept.
            val pendingIntent = PendingIntent.getActivity(context, notificationId, intentClickNotif, PendingIntent.FLAG_UPDATE_CURRENT)
            defaultBuilder.setContentIntent(pendingIntent)
        }

        return defaultBuilder
    }
}
