package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

/**
 * Reports a failed PATCH of the shopping-list order; the id list is the only parameter.
 */
class UpdateShoppingListsPositionErrorHandler(
    private val body: List<Int>
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {

        SentrySingleton.setUpSentryEvent(
            method = "PATCH",
            fullRoute = "shopping-list/position",
            reason = t.message.toString(),
            parametersMap = hashMapOf<String, String?>().apply {
                // The ids are logged in their given order, e.g. [3, 1, 2].
                this["shoppingListsPosition"] = body.toString()
            }
        )
    }
}
