/*
 * Presenter for the user's shopping lists: it loads them into the view, deletes a list and sends
 * new list positions. Errors from all three requests are dropped without telling the view.
 */
package fr.quatano.reinbow.ui.aliment.presenter

import android.util.ArrayMap

import com.google.gson.JsonObject

import fr.quatano.reinbow.data.model.entity.ShoppingList
import fr.quatano.reinbow.data.usecase.DeleteShoppingListFromApi
import fr.quatano.reinbow.data.usecase.GetUserShoppingListFromApi
import fr.quatano.reinbow.data.usecase.UpdateShoppingListsPosition
import fr.quatano.reinbow.ui.aliment.contract.AlimentListOfListPresenter
import fr.quatano.reinbow.ui.aliment.contract.AlimentListOfListView

class AlimentListOfListPresenterImpl(val view: AlimentListOfListView?) : AlimentListOfListPresenter(view!!) {
    /**
     * Each map entry becomes one object, with the key as id and the value as position. Example:
     * {12→0, 7→1} sends two objects, id 12 at position 0 and id 7 at position 1.
     */
    override fun updateShoppingListsPosition(modifiedPositionData: ArrayMap<Int, Int>) {
        val listsList = ArrayList<JsonObject>()
        for (i in 0 until modifiedPositionData.size) {
            listsList.add(JsonObject().apply {
                addProperty("id", modifiedPositionData.keyAt(i))
                addProperty("position", modifiedPositionData.valueAt(i))
            })
        }
        UpdateShoppingListsPosition(listsList).execute().subscribe({ }, { })
    }

    override fun getShoppingLists() {
        GetUserShoppingListFromApi().execute().subscribe({
            view!!.showShoppingLists(it as MutableList<ShoppingList>)
        }, { })
    }

    override fun deleteShoppingList(shoppingList: ShoppingList) {
        DeleteShoppingListFromApi(shoppingList).execute().subscribe({ }, { })
    }

    override fun start() {}
    /**
     * Detaching only calls stop.
     */
    override fun detachView() {
        stop()
    }
}
