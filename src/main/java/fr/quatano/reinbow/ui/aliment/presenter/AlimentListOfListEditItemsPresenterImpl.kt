/*
 * Presenter for editing the items of one shopping list. It loads the items split into checked and
 * unchecked lists, saves or deletes single items, and sends position changes as a batch of
 * id/position JSON objects. Position changes wait in the inherited itemsToBeUpdatedList until
 * updateShoppingListItems sends them, either at once for a drag or through
 * addListToUpdateOnItemCheckedOrUnChecked. Every request that reports errors passes them to
 * showError, which turns them into a view message or a logout.
 */
package fr.quatano.reinbow.ui.aliment.presenter

import com.google.gson.JsonObject

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.data.network.ApiErrorParser
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.usecase.DeleteShoppingListItemFromApi
import fr.quatano.reinbow.data.usecase.GetAllShoppingListItemsFromApiBySorted
import fr.quatano.reinbow.data.usecase.UpdateShoppingListItemToApi
import fr.quatano.reinbow.data.usecase.UpdateShoppingListItemsPosition
import fr.quatano.reinbow.ui.aliment.contract.AlimentListOfListEditItemsPresenter
import fr.quatano.reinbow.ui.aliment.contract.AlimentListOfListEditItemsView

import retrofit2.HttpException

class AlimentListOfListEditItemsPresenterImpl(val shoppingListId: Long, val view: AlimentListOfListEditItemsView?) : AlimentListOfListEditItemsPresenter(view!!) {
    /**
     * A non-null list replaces the whole queue and marks a drag, so only then is the view told of
     * success; null sends whatever callers queued earlier. An empty queue sends nothing.
     */
    override fun updateShoppingListItems(shoppingListItemsList: List<ShoppingListItem>?) {
        if (shoppingListItemsList != null) {
            itemsToBeUpdatedList.clear()
            itemsToBeUpdatedList.addAll(shoppingListItemsList)
        }
        if (itemsToBeUpdatedList.isNotEmpty()) {
            val itemsList = ArrayList<JsonObject>()
            itemsToBeUpdatedList.forEach {
                itemsList.add(JsonObject().apply {
                    addProperty("id", it.id)
                    addProperty("position", it.position)
                })
            }
            UpdateShoppingListItemsPosition(shoppingListId, itemsList).execute().subscribe({
                // This tests the parameter, not the queue, so batches sent with null finish
                // silently.
                if (shoppingListItemsList != null) {
                    view?.onUpdatingDraggedPositionsSucceed()
                }
            }, {
                showError(it)
            })
            // Runs right after subscribing, so items queued after this start a new batch.
            itemsToBeUpdatedList.clear()
        }
    }

    override fun updateShoppingListItem(shoppingListItem: ShoppingListItem) {
        UpdateShoppingListItemToApi(shoppingListItem).execute().subscribe({ }, {
            showError(it)
        })
    }

    override fun deleteShoppingListItem(shoppingListItem: ShoppingListItem) {
        DeleteShoppingListItemFromApi(shoppingListItem).execute().subscribe({ }, {
            showError(it)
        })
    }

    override fun getShoppingListItemsList(listId: Long) {
        // The result is indexed by position: element 0 is the checked list and element 1 the
        // unchecked list. Errors are ignored, so the view keeps its current lists.
        GetAllShoppingListItemsFromApiBySorted(listId).execute().subscribe({
            view!!.showCheckedList(it[0] as MutableList<ShoppingListItem>)
            view.showUnCheckedList(it[1] as MutableList<ShoppingListItem>)
        }, { })
    }

    /**
     * Counts calls made without a deletion. Example: the first call queues its items and sets
     * count to 1, and the second queues more, reaches 2, sends both sets and resets to 0.
     */
    var count: Int = 0
    override fun addListToUpdateOnItemCheckedOrUnChecked(shoppingListId: Long, shoppingListItemsList: List<ShoppingListItem>, isCallingAfterDeleteItem: Boolean) {
        itemsToBeUpdatedList.addAll(shoppingListItemsList)
        // After a deletion the queue is sent at once and count is left as it is.
        if (isCallingAfterDeleteItem) {
            updateShoppingListItems(null)
        } else if (++count == 2) {
            updateShoppingListItems(null)
            count = 0
            itemsToBeUpdatedList.clear()
        }
    }

    /**
     * A "No connection" message shows the no-connection text, an HTTP error shows the parsed API
     * message or logs out on "Unauthenticated.", and anything else shows the generic HTTP error.
     * Loading is hidden in every case.
     */
    override fun showError(e: Throwable) {
        view?.let {
            when {
                e.message == "No connection" -> it.showError(Reinbow.app().getString(R.string.error_no_connection))
                e is HttpException -> {
                    val error = ApiErrorParser.getErrorMessage(e.response())
                    when {
                        error == "Unauthenticated." -> it.logout()
                        else -> it.showError(error)
                    }
                }
                else -> it.showError(Reinbow.app().getString(R.string.error_http))
            }
            it.showLoading(false)
        }
    }

    override fun start() {}
}
