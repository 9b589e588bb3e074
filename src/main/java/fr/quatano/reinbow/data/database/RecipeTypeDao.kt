package fr.quatano.reinbow.data.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import fr.quatano.reinbow.data.model.entity.RecipeType

import io.reactivex.Single

/**
 * Cache of the recipe types read from the API.
 */
@Dao
interface RecipeTypeDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllTypes(types: List<RecipeType>)

    @Query("SELECT * FROM recipe_type")
    fun getAllTypes(): Single<List<RecipeType>>

    /**
     * Fails with EmptyResultSetException when no type has this id.
     */
    @Query("SELECT * FROM recipe_type WHERE id = :id")
    fun getTypeById(id: Int): Single<RecipeType>
}
