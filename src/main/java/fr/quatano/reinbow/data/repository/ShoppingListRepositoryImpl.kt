/*
 * Repository singleton that keeps shopping lists and their items in the local database through
 * DatabaseManager and mirrors changes to the remote webservice through WebserviceManager, all as
 * RxJava Singles. The Api methods call the webservice first; on success they keep the
 * server-assigned id, and on any error they fall back to local-only writes whose ids are derived
 * from the current highest local id. Fetch methods replace the local rows with server data and
 * then read back from the database, so callers get database rows in both the online and the
 * offline path. The list and item objects passed in are mutated (id, listId, position) along the
 * way.
 */
package fr.quatano.reinbow.data.repository

import com.google.gson.JsonObject

import fr.quatano.reinbow.data.manager.DatabaseManager
import fr.quatano.reinbow.data.manager.DatabaseManagerImpl
import fr.quatano.reinbow.data.manager.WebserviceManager
import fr.quatano.reinbow.data.model.entity.ShoppingList
import fr.quatano.reinbow.data.model.entity.ShoppingListItem

import io.reactivex.Single
import io.reactivex.functions.BiFunction

import okhttp3.ResponseBody

object ShoppingListRepositoryImpl : ShoppingListRepository {

    /** Kotlin equivalent of java static **/
    private val databaseManager: DatabaseManager by lazy { DatabaseManagerImpl }

    /**
     * With isApiCallSucceed true the list is inserted with the id it already carries. Otherwise it
     * gets the highest local id plus one, so a max of 7 gives 8. If the max lookup, the insert or
     * the read-back fails, onErrorResumeNext retries once with id 1.
     */
    override fun createShoppingList(
        shoppingList: ShoppingList,
        isApiCallSucceed: Boolean
    ): Single<ShoppingList> {
        return when (isApiCallSucceed) {
            // fromCallable defers the insert until subscription; the row id it returns is used to
            // read the stored list back.
            true -> Single.fromCallable { databaseManager.insertShoppingList(shoppingList) }
                .flatMap { databaseManager.getShoppingListById(it) }
            false -> databaseManager.getMaxIdFromShoppingList()
                .flatMap { id ->
                    Single.fromCallable {
                        databaseManager.insertShoppingList(
                            ShoppingList(
                                id + 1,
                                shoppingList.name,
                                shoppingList.position
                            )
                        )
                    }.flatMap { databaseManager.getShoppingListById(it) }
                }.onErrorResumeNext {
                    // Reached on any error in the max-id branch, including a failed insert, not
                    // only a failed max lookup.
                    Single.fromCallable {
                        databaseManager.insertShoppingList(
                            ShoppingList(
                                1,
                                shoppingList.name,
                                shoppingList.position
                            )
                        )
                    }.flatMap { databaseManager.getShoppingListById(it) }
                }
        }
    }

    /**
     * Emits the row ids returned by the batch insert, in the order the database manager gives
     * them.
     */
    override fun createAllShoppingList(shoppingLists: List<ShoppingList>): Single<List<Long>> {
        return Single.fromCallable { databaseManager.insertAllShoppingList(shoppingLists) }
    }

    override fun getAllShoppingList(): Single<List<ShoppingList>> {
        return databaseManager.getShoppingList()
    }

    override fun getMaxIdFromShoppingList(): Single<Long> {
        return databaseManager.getMaxIdFromShoppingList()
    }

    /**
     * Items are removed before their list, and the list delete runs only after the item delete
     * succeeds. An exception thrown inside doOnSuccess reaches the subscriber as an error.
     */
    override fun deleteShoppingList(shoppingList: ShoppingList): Single<Unit> {
        return Single.fromCallable { databaseManager.deleteShoppingListItemsByList(shoppingList.id) }
            .doOnSuccess { databaseManager.deleteShoppingList(shoppingList.id) }
    }

    /**
     * isUpdating decides whether the item keeps its id. A new item gets max local id plus one, or
     * 1 if that branch fails. The same insert call writes both new and updated items.
     */
    override fun createOrUpdateShoppingListItem(
        shoppingListItem: ShoppingListItem,
        isUpdating: Boolean,
        isApiCallSucceed: Boolean
    ): Single<ShoppingListItem> {
        return when (isApiCallSucceed) {
            true -> Single.fromCallable { databaseManager.insertShoppingListItem(shoppingListItem) }
                .flatMap { databaseManager.getShoppingListItemById(it) }
            false -> databaseManager.getMaxIdFromShoppingListItem()
                .flatMap { id ->
                    Single.fromCallable {
                        // With a max of 12, a new item becomes 13. When updating, the max is still
                        // fetched but the id is left as is.
                        if (!isUpdating) shoppingListItem.id = id + 1
                        databaseManager.insertShoppingListItem(shoppingListItem)
                    }.flatMap { databaseManager.getShoppingListItemById(it) }
                }.onErrorResumeNext {
                    Single.fromCallable {
                        if (!isUpdating) shoppingListItem.id = 1
                        databaseManager.insertShoppingListItem(shoppingListItem)
                    }.flatMap { databaseManager.getShoppingListItemById(it) }
                }
        }
    }

    override fun createOrUpdateShoppingListItems(shoppingListItems: List<ShoppingListItem>): Single<List<Long>> {
        return Single.fromCallable { databaseManager.insertAllShoppingListItem(shoppingListItems) }
    }

    /**
     * Emits a two-element list with checked items at index 0 and unchecked items at index 1.
     * Callers must read by position, and zip fails the whole Single if either query fails.
     */
    override fun getAllShoppingListItemsBySorted(listId: Long): Single<List<List<ShoppingListItem>>> {
        return Single.zip(
            databaseManager.getShoppingListCheckedItems(listId),
            databaseManager.getShoppingListUnCheckedItems(listId),
            BiFunction { checkedItems, uncheckedItems ->
                mutableListOf<List<ShoppingListItem>>().apply {
                    add(checkedItems)
                    add(uncheckedItems)
                }
            }
        )
    }

    override fun getAllUncheckedShoppingListItems(listId: Long): Single<List<ShoppingListItem>> {
        return databaseManager.getShoppingListUnCheckedItems(listId)
    }

    override fun getAllCheckedShoppingListItems(listId: Long): Single<List<ShoppingListItem>> {
        return databaseManager.getShoppingListCheckedItems(listId)
    }

    /**
     * zip subscribes the insert before the delete. Only the inserted ids are emitted; the delete
     * result is dropped, and a failure in either step errors the whole Single.
     */
    override fun updateAndDeleteShoppingListItems(
        shoppingListItemsList: List<ShoppingListItem>,
        deleteShoppingListItemsList: List<ShoppingListItem>
    ): Single<List<Long>> {
        return Single.zip(
            Single.fromCallable { databaseManager.insertAllShoppingListItem(shoppingListItemsList) },
            Single.fromCallable {
                databaseManager.deleteShoppingListItems(
                    deleteShoppingListItemsList
                )
            },
            BiFunction { listOfId, _ -> listOfId }
        )
    }

    override fun deleteShoppingListItem(shoppingListItem: ShoppingListItem): Single<Unit> {
        return Single.fromCallable { databaseManager.deleteShoppingListItemById(shoppingListItem.id) }
    }

    /**
     * Only name and position are sent. On success the server id overwrites shoppingList.id before
     * the local insert. onErrorResumeNext also catches a failed local insert after a successful
     * call, and the offline path then builds a new list with a local id.
     */
    override fun addToShoppingListApi(shoppingList: ShoppingList): Single<ShoppingList> {
        val body = JsonObject().apply {
            addProperty("name", shoppingList.name)
            addProperty("position", shoppingList.position)
        }
        return WebserviceManager.addToShoppingList(body)
            .flatMap {
                shoppingList.id = it.id.toLong()
                createShoppingList(shoppingList, true)
            }.onErrorResumeNext {
                createShoppingList(shoppingList, false)
            }
    }

    /**
     * On success every local item is deleted, then every list, and the server lists are inserted.
     * These calls run synchronously inside flatMap, on the thread that delivers the response. On
     * any error the Single emits whatever lists the database holds at that moment.
     */
    override fun getUserShoppingListFromApi(): Single<List<ShoppingList>> {
        return WebserviceManager.getUserShoppingLists()
            .flatMap {
                databaseManager.deleteAllShoppingListItems()
                databaseManager.deleteAllShoppingList()
                databaseManager.insertAllShoppingList(it)
                getAllShoppingList()
            }.onErrorResumeNext {
                getAllShoppingList()
            }
    }

    /**
     * The local delete runs whether or not the remote delete succeeds, so the list always
     * disappears locally unless the local delete itself fails.
     */
    override fun deleteShoppingListFromApi(shoppingList: ShoppingList): Single<Unit> {
        return WebserviceManager.deleteShoppingList(shoppingList.id.toInt())
            .flatMap { deleteShoppingList(shoppingList) }
            .onErrorResumeNext {
                deleteShoppingList(shoppingList)
            }
    }

    /**
     * Mirrors addToShoppingListApi for one item. The route uses the item's listId, and the server
     * id replaces the item id on success.
     */
    override fun addItemToShoppingListApi(shoppingListItem: ShoppingListItem): Single<ShoppingListItem> {
        val body = JsonObject().apply {
            addProperty("name", shoppingListItem.name)
            addProperty("position", shoppingListItem.position)
        }
        return WebserviceManager.addItemToShoppingList(shoppingListItem.listId.toInt(), body)
            .flatMap {
                shoppingListItem.id = it.id.toLong()
                createOrUpdateShoppingListItem(shoppingListItem, isApiCallSucceed = true)
            }.onErrorResumeNext {
                createOrUpdateShoppingListItem(shoppingListItem, isApiCallSucceed = false)
            }
    }

    /**
     * Server items are stamped with this listId and the list's local items are cleared. Unchecked
     * items without a position get their index among the unchecked items. Unchecked then checked
     * items are stored, and the unchecked ones are returned from the database.
     */
    override fun getShoppingListItemsFromApiAndFilterUnchecked(shoppingListId: Int): Single<List<ShoppingListItem>> {
        return WebserviceManager.getShoppingListItems(shoppingListId)
            .flatMap { shoppingListItems ->
                shoppingListItems.forEach { it.listId = shoppingListId.toLong() }
                databaseManager.deleteShoppingListItemsByList(shoppingListId.toLong())
                val updateBody = mutableListOf<JsonObject>()
                val shoppingListItemsList = mutableListOf<ShoppingListItem>()
                // Only items whose done is exactly false or true land in one of the two lists that
                // get stored.
                val unchecked = shoppingListItems.filter { item -> item.done == false }
                val checked = shoppingListItems.filter { item -> item.done == true }
                // For unchecked [A(pos 3), B(null), C(null)], B gets 1 and C gets 2, and each adds
                // an {id, position} entry to updateBody.
                unchecked.forEachIndexed { index, shoppingListItem ->
                    if (shoppingListItem.position == null) {
                        shoppingListItem.position = index
                        updateBody.add(JsonObject().apply {
                            addProperty("id", shoppingListItem.id)
                            addProperty("position", index)
                        })
                    }
                }
                shoppingListItemsList.addAll(unchecked)
                shoppingListItemsList.addAll(checked)

                // Update online position
                if (updateBody.isNotEmpty()) {
                    databaseManager.insertAllShoppingListItem(shoppingListItemsList)
                    // The rows are already stored with their new positions before this call. If
                    // pushing the positions fails, the fallback below still returns those local
                    // rows.
                    updateShoppingListItemsPositionToApi(shoppingListId, updateBody)
                        .flatMap {
                            getAllUncheckedShoppingListItems(shoppingListId.toLong())
                        }
                } else {
                    databaseManager.insertAllShoppingListItem(shoppingListItemsList)
                    getAllUncheckedShoppingListItems(shoppingListId.toLong())
                }
            }.onErrorResumeNext {
                getAllUncheckedShoppingListItems(shoppingListId.toLong())
            }
    }

    /**
     * Same replace-then-read flow without position repair. The result keeps the [checked,
     * unchecked] shape.
     */
    override fun getShoppingListItemsFromApiBySorted(shoppingListId: Int): Single<List<List<ShoppingListItem>>> {
        return WebserviceManager.getShoppingListItems(shoppingListId)
            .flatMap { shoppingListItems ->
                shoppingListItems.forEach { it.listId = shoppingListId.toLong() }
                databaseManager.deleteShoppingListItemsByList(shoppingListId.toLong())
                databaseManager.insertAllShoppingListItem(shoppingListItems)
                getAllShoppingListItemsBySorted(shoppingListId.toLong())
            }.onErrorResumeNext {
                getAllShoppingListItemsBySorted(shoppingListId.toLong())
            }
    }

    /**
     * Only name and done are sent. Both branches pass isUpdating true, so the item keeps its id
     * locally whether or not the call succeeds.
     */
    override fun updateShoppingListItemToApi(shoppingListItem: ShoppingListItem): Single<ShoppingListItem> {
        val body = JsonObject().apply {
            addProperty("name", shoppingListItem.name)
            addProperty("done", shoppingListItem.done)
        }
        return WebserviceManager.updateShoppingListItem(
            shoppingListItem.listId.toInt(),
            shoppingListItem.id.toInt(),
            body
        ).flatMap {
            createOrUpdateShoppingListItem(shoppingListItem, true, true)
        }.onErrorResumeNext {
            createOrUpdateShoppingListItem(shoppingListItem, true, false)
        }
    }

    /**
     * As with lists, the local delete runs whether the remote delete succeeds or fails.
     */
    override fun deleteShoppingListItemFromApi(shoppingListItem: ShoppingListItem): Single<Unit> {
        return WebserviceManager.deleteShoppingListItem(
            shoppingListItem.listId.toInt(),
            shoppingListItem.id.toInt()
        ).flatMap {
            deleteShoppingListItem(shoppingListItem)
        }.onErrorResumeNext {
            deleteShoppingListItem(shoppingListItem)
        }
    }

    /**
     * On entry the item's id holds the aliment id, which is sent as aliment_id. On success it is
     * replaced by the server's item id.
     */
    override fun addAlimentToShoppingListApi(shoppingListItem: ShoppingListItem): Single<ShoppingListItem> {
        val body = JsonObject().apply {
            addProperty("aliment_id", shoppingListItem.id)
        }
        return WebserviceManager.addAlimentToShoppingList(
            shoppingListItem.listId.toInt(),
            body
        ).flatMap {
                shoppingListItem.id = it.id.toLong()
                createOrUpdateShoppingListItem(shoppingListItem, isApiCallSucceed = true)
            }.onErrorResumeNext {
                // When offline, the item takes the next local id, since the aliment id it holds
                // can be another item's row id.
                createOrUpdateShoppingListItem(shoppingListItem, false, false)
            }
    }

    /**
     * The webservice response is not used. Both branches insert the given items locally with
     * freshly assigned ids.
     */
    override fun addRecipeToShoppingListApi(shoppingListItems: List<ShoppingListItem>, shoppingListId : Int, recipeId: Int, nbPeople: Int): Single<List<Long>> {
        val body = JsonObject().apply {
            addProperty("recipe_id", recipeId)
            addProperty("nb_people", nbPeople)
        }
        return WebserviceManager.addRecipeToShoppingList(shoppingListId, body)
            .flatMap {
                insertWithNewIds(shoppingListItems)
            }.onErrorResumeNext {
                insertWithNewIds(shoppingListItems)
            }
    }

    /**
     * Ids run from maxId + 1 upward in list order: a max of 20 and three items give 21, 22, 23. A
     * failed max lookup counts as 0, so ids start at 1. The items are mutated before the batch
     * insert.
     */
    private fun insertWithNewIds(shoppingListItems: List<ShoppingListItem>): Single<List<Long>> {
        return databaseManager.getMaxIdFromShoppingListItem()
            .onErrorReturnItem(0L)
            .flatMap { maxId ->
                shoppingListItems.forEachIndexed { index, shoppingListItem ->
                    shoppingListItem.id = maxId + index + 1
                }
                createOrUpdateShoppingListItems(shoppingListItems)
            }
    }

    /**
     * Pass-through to the webservice; the raw response body is emitted and no local rows change
     * here.
     */
    override fun updateShoppingListItemsPositionToApi(shoppingListId: Int, body: List<JsonObject>): Single<ResponseBody> {
        return WebserviceManager.updateShoppingListItemsPosition(shoppingListId, body)
    }

    /**
     * Pass-through for list positions; the local lists are not updated by this call.
     */
    override fun updateShoppingListsPositionToApi(body: List<JsonObject>): Single<ResponseBody> {
        return WebserviceManager.updateShoppingListsPosition(body)
    }

}
