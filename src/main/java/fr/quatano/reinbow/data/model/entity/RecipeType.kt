package fr.quatano.reinbow.data.model.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

/**
 * A recipe type, cached in the recipe_type table; slug is the Algolia "types" facet value.
 */
@Entity(tableName = "recipe_type")
data class RecipeType(
    @PrimaryKey
    @ColumnInfo(name = "id")
    @SerializedName("id")
    val id: Int,
    @ColumnInfo(name = "name")
    @SerializedName("name")
    val name: String,
    @ColumnInfo(name = "slug")
    @SerializedName("slug")
    val slug: String
)
