/*
 * Singleton implementation of DatabaseManager that forwards each call unchanged to the matching
 * DAO of the shared ReinbowDatabase. Threading, errors and empty results are those of the DAO
 * methods: the Single-returning ones run their query on subscription, while the others, and
 * clearDatabase, do their work on the calling thread. The database is opened on first use through
 * Reinbow.app(), so no method may be called before the Application's onCreate.
 */
package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.data.database.ReinbowDatabase
import fr.quatano.reinbow.data.model.entity.ShoppingList
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.model.entity.User

import io.reactivex.Single

object DatabaseManagerImpl : DatabaseManager {

    /**
     * Lazy, so the database is built on first access rather than when this object loads; lazy's
     * default synchronized mode and getInstance's lock keep a single instance.
     */
    private val database: ReinbowDatabase by lazy { ReinbowDatabase.getInstance(Reinbow.app()) }

    /**
     * Empties every table (user, recipe types, shopping lists and items).
     */
    fun clearDatabase() {
        // Room runs clearAllTables in one transaction and throws if it is called on the main
        // thread.
        database.clearAllTables()
    }

    override fun insertUser(user: User): Long = database.userDao().insertUser(user)

    override fun deleteAllUsers() = database.userDao().deleteAllUsers()

    /**
     * Callers must handle the error case, because the Single fails when no user is stored.
     */
    override fun getUser(): Single<User> = database.userDao().getUser()

    override fun insertShoppingList(shoppingList: ShoppingList): Long =
        database.shoppingListDao().insertShoppingList(shoppingList)

    override fun insertAllShoppingList(shoppingLists: List<ShoppingList>): List<Long> =
        database.shoppingListDao().insertAllShoppingList(shoppingLists)

    override fun getShoppingListById(id: Long): Single<ShoppingList> =
        database.shoppingListDao().getShoppingListById(id)

    /**
     * The Single fails rather than emitting when shopping_list is empty, because MAX(id) over zero
     * rows gives NULL.
     */
    override fun getMaxIdFromShoppingList(): Single<Long> =
        database.shoppingListDao().getMaxIdFromShoppingList()

    override fun getShoppingList(): Single<List<ShoppingList>> =
        database.shoppingListDao().getShoppingList()

    override fun deleteShoppingList(id: Long) =
        database.shoppingListDao().deleteShoppingList(id)

    override fun deleteAllShoppingList() =
        database.shoppingListDao().deleteAllShoppingList()

    override fun insertShoppingListItem(shoppingListItem: ShoppingListItem): Long =
        database.shoppingListItemDao().insertShoppingListItem(shoppingListItem)

    override fun insertAllShoppingListItem(shoppingListItems: List<ShoppingListItem>): List<Long> =
        database.shoppingListItemDao().insertAllShoppingListItem(shoppingListItems)

    override fun getShoppingListItemById(id: Long): Single<ShoppingListItem> =
        database.shoppingListItemDao().getShoppingListItemById(id)

    override fun getMaxIdFromShoppingListItem(): Single<Long> =
        database.shoppingListItemDao().getMaxIdFromShoppingListItem()

    override fun getShoppingListCheckedItems(listId: Long): Single<List<ShoppingListItem>> =
        database.shoppingListItemDao().getShoppingListCheckedItems(listId)

    override fun getShoppingListUnCheckedItems(listId: Long): Single<List<ShoppingListItem>> =
        database.shoppingListItemDao().getShoppingListUnCheckedItems(listId)

    override fun deleteShoppingListItems(shoppingListItems: List<ShoppingListItem>) =
        database.shoppingListItemDao().deleteShoppingListItems(shoppingListItems)

    override fun deleteShoppingListItemById(id: Long) =
        database.shoppingListItemDao().deleteShoppingListItemById(id)

    override fun deleteShoppingListItemsByList(listId: Long) =
        database.shoppingListItemDao().deleteShoppingListItemsByList(listId)

    override fun deleteAllShoppingListItems() =
        database.shoppingListItemDao().deleteAllShoppingListItems()
}
