/*
 * Room DAO for the shopping_list_item table: REPLACE inserts return the row id, reads come back as
 * RxJava Singles, and deletes remove rows by entity, id, list or all at once.
 */
package fr.quatano.reinbow.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import fr.quatano.reinbow.data.model.entity.ShoppingListItem

import io.reactivex.Single

/**
 * Local copy of the shopping list items. Inserts replace an item with the same id.
 */
@Dao
interface ShoppingListItemDao {

    /**
     * With REPLACE, an item whose id already exists is deleted and inserted again, and the
     * returned Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertShoppingListItem(shoppingListItem: ShoppingListItem): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllShoppingListItem(shoppingListItems: List<ShoppingListItem>): List<Long>

    @Query("SELECT * FROM shopping_list_item WHERE id = :id")
    fun getShoppingListItemById(id: Long): Single<ShoppingListItem>

    /**
     * Fails with EmptyResultSetException when the table is empty.
     */
    @Query("SELECT MAX(id) FROM shopping_list_item")
    fun getMaxIdFromShoppingListItem(): Single<Long>

    /**
     * Items of one list with done = 1, in stored position order; when none match, the Single emits
     * an empty list rather than an error.
     */
    @Query("SELECT * FROM shopping_list_item WHERE list_id = :listId AND done = 1 ORDER BY position")
    fun getShoppingListCheckedItems(listId: Long): Single<List<ShoppingListItem>>

    @Query("SELECT * FROM shopping_list_item WHERE list_id = :listId AND done = 0 ORDER BY position")
    fun getShoppingListUnCheckedItems(listId: Long): Single<List<ShoppingListItem>>

    /**
     * Rows are matched by the primary key of each given item, and items absent from the table
     * delete nothing.
     */
    @Delete
    fun deleteShoppingListItems(shoppingListItems: List<ShoppingListItem>)

    @Query("DELETE FROM shopping_list_item WHERE id = :id")
    fun deleteShoppingListItemById(id: Long)

    @Query("DELETE FROM shopping_list_item WHERE list_id = :listId")
    fun deleteShoppingListItemsByList(listId: Long)

    @Query("DELETE FROM shopping_list_item")
    fun deleteAllShoppingListItems()
}
