/*
 * Reports a failed GET of the menu list to SentrySingleton with an empty extra map and the message
 * text of the throwable.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

object GetMenusErrorHandler : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        val map = HashMap<String, String>()
        SentrySingleton.setUpSentryEvent(
            httpMethod = "GET",
            endpoint = "menus",
            errorMessage = e.message.toString(),
            map = map
        )
    }
}
