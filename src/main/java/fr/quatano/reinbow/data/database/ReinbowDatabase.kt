/*
 * Room database of four entity tables, reached through one lazily built, process-wide instance;
 * Room's generated subclass implements each abstract DAO getter, and with version 1, exportSchema
 * off and no addMigrations call, no schema migration is declared.
 */
package fr.quatano.reinbow.data.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import fr.quatano.reinbow.data.model.entity.RecipeType
import fr.quatano.reinbow.data.model.entity.ShoppingList
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.model.entity.User

/**
 * The app's local database: the connected user, the recipe types cache and the shopping lists.
 */
@Database(
    entities = [User::class, RecipeType::class, ShoppingList::class, ShoppingListItem::class],
    version = 1,
    exportSchema = false
)
abstract class ReinbowDatabase : RoomDatabase() {

    abstract fun userDao(): UserDao

    abstract fun recipeTypeDao(): RecipeTypeDao

    abstract fun shoppingListDao(): ShoppingListDao

    abstract fun shoppingListItemDao(): ShoppingListItemDao

    companion object {
        private const val DATABASE_NAME = "reinbow.db"

        /**
         * Volatile so that a thread reading outside the lock sees an instance another thread has
         * fully published.
         */
        @Volatile
        private var instance: ReinbowDatabase? = null

        /**
         * One instance for the whole app, built on the application context.
         */
        fun getInstance(context: Context): ReinbowDatabase =
            instance ?: synchronized(this) {
                // Checked again inside the lock, so two threads that both saw null on the first
                // check still build only one database.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    ReinbowDatabase::class.java,
                    DATABASE_NAME
                ).build().also { instance = it }
            }
    }
}
