package fr.quatano.reinbow.data.manager

import fr.quatano.reinbow.data.model.entity.ShoppingList
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.model.entity.User

import io.reactivex.Single

/**
 * Access to the local database. The methods that do not return a Single run on the calling
 * thread, which must not be the main thread.
 */
interface DatabaseManager {

    /** User **/
    fun insertUser(user: User): Long
    fun deleteAllUsers()
    fun getUser(): Single<User>

    /** Shopping lists **/
    fun insertShoppingList(shoppingList: ShoppingList): Long
    fun insertAllShoppingList(shoppingLists: List<ShoppingList>): List<Long>
    fun getShoppingListById(id: Long): Single<ShoppingList>
    fun getMaxIdFromShoppingList(): Single<Long>
    fun getShoppingList(): Single<List<ShoppingList>>
    fun deleteShoppingList(id: Long)
    fun deleteAllShoppingList()

    /** Shopping list items **/
    fun insertShoppingListItem(shoppingListItem: ShoppingListItem): Long
    fun insertAllShoppingListItem(shoppingListItems: List<ShoppingListItem>): List<Long>
    fun getShoppingListItemById(id: Long): Single<ShoppingListItem>
    fun getMaxIdFromShoppingListItem(): Single<Long>
    fun getShoppingListCheckedItems(listId: Long): Single<List<ShoppingListItem>>
    fun getShoppingListUnCheckedItems(listId: Long): Single<List<ShoppingListItem>>
    fun deleteShoppingListItems(shoppingListItems: List<ShoppingListItem>)
    fun deleteShoppingListItemById(id: Long)
    fun deleteShoppingListItemsByList(listId: Long)
    fun deleteAllShoppingListItems()
}
