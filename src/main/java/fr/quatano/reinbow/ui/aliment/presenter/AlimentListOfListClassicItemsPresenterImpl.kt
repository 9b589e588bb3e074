/*
 * Presenter for one shopping list's undone items: it adds and updates single items, rewrites item
 * positions, loads the items into the view and turns failures into messages or a logout. Each API
 * call goes through a use case's execute() and subscribe. Every error callback except the one in
 * getShoppingListItemsList routes to showError. updateShoppingListItems relies on
 * updateShoppingListItem having run first, because it appends the id stored there with a new
 * position.
 */
package fr.quatano.reinbow.ui.aliment.presenter

import com.google.gson.JsonObject

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.data.network.ApiErrorParser
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.usecase.AddShoppingListItemToApi
import fr.quatano.reinbow.data.usecase.GetAllCheckedShoppingListItem
import fr.quatano.reinbow.data.usecase.GetUnDoneShoppingListItemsFromApi
import fr.quatano.reinbow.data.usecase.UpdateShoppingListItemToApi
import fr.quatano.reinbow.data.usecase.UpdateShoppingListItemsPosition
import fr.quatano.reinbow.ui.aliment.contract.AlimentListOfListClassicItemsPresenter
import fr.quatano.reinbow.ui.aliment.contract.AlimentListOfListClassicItemsView

import retrofit2.HttpException

class AlimentListOfListClassicItemsPresenterImpl(var view: AlimentListOfListClassicItemsView?) : AlimentListOfListClassicItemsPresenter(view!!) {

    override fun start() {

    }

    override fun saveShoppingListItem(shoppingListItem: ShoppingListItem) {
        AddShoppingListItemToApi(shoppingListItem)
                .execute().subscribe(
                        { addedShoppingListItem ->
                            run {
                                view!!.onListItemAddedSucceed(addedShoppingListItem)
                            }
                        }, { e ->
                    showError(e)
                })
    }

    override fun updateShoppingListItem(shoppingListItem: ShoppingListItem) {
        // Stored for the later position rewrite; the Long id is narrowed to Int here.
        shoppingListItemIdForUpdate = shoppingListItem.id.toInt()

        UpdateShoppingListItemToApi(shoppingListItem)
                .execute().subscribe({}, { e ->
                    showError(e)
                })
    }

    override fun updateShoppingListItems(shoppingListId: Long, shoppingListItemsList: List<ShoppingListItem>) {
        val jsonObjectArray = arrayListOf<JsonObject>()
        // Each given item becomes an {id, position} object holding its current position.
        shoppingListItemsList.forEach{ item ->
            val obj = JsonObject()
            obj.addProperty("id", item.id)
            obj.addProperty("position", item.position)
            jsonObjectArray.add(obj)
        }
        // The checked items of the list are counted first so the stored item can be placed after
        // them.
        GetAllCheckedShoppingListItem(shoppingListId).execute().subscribe({ result ->
            // The updated item is placed after all checked items
            val obj = JsonObject()
            obj.addProperty("id", shoppingListItemIdForUpdate)
            // With 3 checked items, occupying positions 0 to 2, the stored item gets position 3.
            obj.addProperty("position", result.size)
            jsonObjectArray.add(obj)
            // Runs only after the checked count arrives, sending the given items plus the appended
            // entry in one request.
            UpdateShoppingListItemsPosition(shoppingListId, jsonObjectArray)
                    .execute().subscribe({}, {
                        e -> showError(e)
                    })
        }, { e ->
            showError(e)
        })
    }

    override fun getShoppingListItemsList(listId: Long) {
        GetUnDoneShoppingListItemsFromApi(listId).execute().subscribe({ result ->
            view?.showData(result as MutableList<ShoppingListItem>)
        }, {

        })
    }

    override fun showError(e: Throwable) {
        // With no view attached, errors are dropped, and the loading indicator is left as it is.
        if (view != null) {
            // The exact message text picks the no-connection case before any HTTP check.
            if (e.message == "No connection") {
                val message = Reinbow.app().getString(R.string.error_no_connection)
                view!!.showError(message)
            } else {
                if (e is HttpException) {
                    val message = ApiErrorParser.getErrorMessage(e.response())

                    // An API message of exactly "Unauthenticated." logs the user out instead of
                    // being shown.
                    if (message == "Unauthenticated.") {
                        view!!.logout()
                    } else {
                        view!!.showError(message)
                    }
                } else {
                    val message = Reinbow.app().getString(R.string.error_http)
                    view!!.showError(message)
                }
            }
            // Reached on every error path while a view exists, so loading always ends after an
            // error.
            view!!.showLoading(false)
        }
    }

}
