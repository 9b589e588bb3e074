package fr.quatano.reinbow.data.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import fr.quatano.reinbow.data.model.entity.ShoppingList

import io.reactivex.Single

/**
 * Local copy of the shopping lists. Inserts replace a list with the same id.
 */
@Dao
interface ShoppingListDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertShoppingList(shoppingList: ShoppingList): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllShoppingList(shoppingLists: List<ShoppingList>): List<Long>

    @Query("SELECT * FROM shopping_list WHERE id = :id")
    fun getShoppingListById(id: Long): Single<ShoppingList>

    /**
     * Fails with EmptyResultSetException when the table is empty.
     */
    @Query("SELECT MAX(id) FROM shopping_list")
    fun getMaxIdFromShoppingList(): Single<Long>

    @Query("SELECT * FROM shopping_list ORDER BY position")
    fun getShoppingList(): Single<List<ShoppingList>>

    @Query("DELETE FROM shopping_list WHERE id = :id")
    fun deleteShoppingList(id: Long)

    @Query("DELETE FROM shopping_list")
    fun deleteAllShoppingList()
}
