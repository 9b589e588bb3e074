package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class UpdateShoppingListItemsPositionErrorHandler(
    private val shoppingListId: Int,
    private val body: List<Int>
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {

        SentrySingleton.setUpSentryEvent(
            method = "PUT",
            fullRoute = "shopping-list/{shoppingListId}/shopping-list-items/position",
            reason = t.message.toString(),
            parametersMap = hashMapOf<String, String?>().apply {
                this["shoppingListId"] = shoppingListId.toString()
                // List toString() keeps the ids in order, e.g. [4, 2, 7], so the attempted
                // ordering shows in the report.
                this["shoppingListItemsPosition"] = body.toString()
            }
        )
    }
}
