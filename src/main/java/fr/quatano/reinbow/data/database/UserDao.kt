package fr.quatano.reinbow.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import fr.quatano.reinbow.data.model.entity.User

import io.reactivex.Single

/**
 * Access to the user table. Its implementation is UserDao_Impl.
 */
@Dao
interface UserDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUser(user: User): Long

    @Delete
    fun deleteUser(user: User)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateUser(user: User)

    @Query("DELETE FROM user")
    fun deleteAllUsers()

    /**
     * Fails with EmptyResultSetException when no user is stored.
     */
    @Query("SELECT * from user LIMIT 1")
    fun getUser(): Single<User>
}
