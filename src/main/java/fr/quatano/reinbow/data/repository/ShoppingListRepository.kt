/*
 * Declares the shopping-list contract in two groups, local operations and webservice operations,
 * on the ShoppingList and ShoppingListItem entities, each returning an RxJava Single. Local list
 * ids are Long while API list ids are Int, so an id taken from one group must be converted before
 * it is used in the other.
 */
package fr.quatano.reinbow.data.repository

import com.google.gson.JsonObject
import fr.quatano.reinbow.data.model.entity.ShoppingList
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import io.reactivex.Single
import okhttp3.ResponseBody

interface ShoppingListRepository {
    /** Local **/
    fun createOrUpdateShoppingListItem(shoppingListItem: ShoppingListItem, isUpdating: Boolean = false, isApiCallSucceed: Boolean = false): Single<ShoppingListItem>
    /**
     * As with createOrUpdateShoppingListItem, isApiCallSucceed defaults to false, so callers must
     * pass true explicitly to set it.
     */
    fun createShoppingList(shoppingList: ShoppingList, isApiCallSucceed: Boolean = false): Single<ShoppingList>
    fun createAllShoppingList(shoppingLists: List<ShoppingList>): Single<List<Long>>
    fun createOrUpdateShoppingListItems(shoppingListItems: List<ShoppingListItem>): Single<List<Long>>
    /**
     * Handles two lists in one call, updating the first and deleting the second, and emits only
     * Long values.
     */
    fun updateAndDeleteShoppingListItems(
        shoppingListItemsList: List<ShoppingListItem>,
        deleteShoppingListItemsList: List<ShoppingListItem>
    ): Single<List<Long>>
    fun getAllUncheckedShoppingListItems(listId: Long): Single<List<ShoppingListItem>>
    fun getAllCheckedShoppingListItems(listId: Long): Single<List<ShoppingListItem>>
    /**
     * Emits one list's items as nested lists rather than a flat list, the same shape as
     * getShoppingListItemsFromApiBySorted.
     */
    fun getAllShoppingListItemsBySorted(listId: Long): Single<List<List<ShoppingListItem>>>
    fun getAllShoppingList(): Single<List<ShoppingList>>
    fun deleteShoppingList(shoppingList: ShoppingList): Single<Unit>
    fun getMaxIdFromShoppingList(): Single<Long>
    fun deleteShoppingListItem(shoppingListItem: ShoppingListItem): Single<Unit>

    /** Webservice **/
    fun addAlimentToShoppingListApi(
        shoppingListItem: ShoppingListItem
    ): Single<ShoppingListItem>

    fun addToShoppingListApi(
        shoppingList: ShoppingList
    ): Single<ShoppingList>

    /**
     * Needs the target list id, the recipe id and a people count besides the items, and emits Long
     * values like the local bulk writes.
     */
    fun addRecipeToShoppingListApi(
        shoppingListItems: List<ShoppingListItem>,
        shoppingListId: Int,
        recipeId: Int,
        nbPeople: Int
    ): Single<List<Long>>

    fun deleteShoppingListItemFromApi(
        shoppingListItem: ShoppingListItem
    ): Single<Unit>

    fun deleteShoppingListFromApi(
        shoppingList: ShoppingList
    ): Single<Unit>

    fun getUserShoppingListFromApi(): Single<List<ShoppingList>>

    fun getShoppingListItemsFromApiBySorted(
        shoppingListId: Int
    ): Single<List<List<ShoppingListItem>>>

    fun getShoppingListItemsFromApiAndFilterUnchecked(
        shoppingListId: Int
    ): Single<List<ShoppingListItem>>

    fun updateShoppingListItemToApi(
        shoppingListItem: ShoppingListItem
    ): Single<ShoppingListItem>

    fun addItemToShoppingListApi(
        shoppingListItem: ShoppingListItem
    ): Single<ShoppingListItem>

    /**
     * Sends raw JsonObject bodies and emits the unparsed ResponseBody, and this variant is scoped
     * to one list by shoppingListId.
     */
    fun updateShoppingListItemsPositionToApi(
        shoppingListId: Int,
        body: List<JsonObject>
    ): Single<ResponseBody>

    fun updateShoppingListsPositionToApi(
        body: List<JsonObject>
    ): Single<ResponseBody>
}
