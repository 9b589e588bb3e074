/*
 * Reports a failed GET of one menu to SentrySingleton, attaching the menu id given at
 * construction.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class GetMenuByIdErrorHandler(private val menuId: Int) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        val map = HashMap<String, String>()
        // The key menuId matches the placeholder name in the endpoint template.
        map["menuId"] = menuId.toString()
        SentrySingleton.setUpSentryEvent(
            httpMethod = "GET",
            endpoint = "menus/{menuId}",
            errorMessage = e.message.toString(),
            map = map
        )
    }
}
