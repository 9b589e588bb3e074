/*
 * Static helpers that report to Sentry. setUpSentryUser attaches an id and email to the current
 * scope, so events captured afterwards carry that user. setUpSentryEvent records a failed web
 * service call with its method, endpoint, error text and extra user info.
 */
package fr.quatano.reinbow.data.util

import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.protocol.Message
import io.sentry.protocol.User

class SentrySingleton {
    companion object{
        fun setUpSentryUser(userId : String?, userEmail : String?){
            val user = User()
            user.id = userId
            user.email = userEmail
            Sentry.setUser(user)
        }

        fun setUpSentryEvent(httpMethod : String?, endpoint : String?, errorMessage : String?, map: Map<String, String?>?){
            val breadcrumb = Breadcrumb()
            breadcrumb.setMessage("Error")
            breadcrumb.category = "error"
            breadcrumb.level = SentryLevel.DEBUG
            // Added before captureEvent, so the breadcrumb is in the scope attached to this event.
            Sentry.addBreadcrumb(breadcrumb)
            val sentryEvent = SentryEvent()
            val message = Message()
            // String.format prints a null argument as the text null; POST and meals give API ERROR
            // - POST /meals.
            message.message = String.format("API ERROR - %s /%s", httpMethod, endpoint)
            sentryEvent.setMessage(message)
            sentryEvent.setTag("eventType", "release")
            sentryEvent.setTag("errorType", "webservice")
            sentryEvent.level = SentryLevel.DEBUG
            //extras
            sentryEvent.setExtra("userInfo", map)
            sentryEvent.setExtra("ws_error_message", errorMessage)
            Sentry.captureEvent(sentryEvent)
        }
    }
}
