package fr.quatano.reinbow.data.model.entity

import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * An item of a shopping list, mirrored in the shopping_list_item table. listId is set on the
 * client; done tells a checked item.
 */
@Parcelize
@Entity(tableName = "shopping_list_item")
data class ShoppingListItem(
    @PrimaryKey
    @ColumnInfo(name = "id")
    @SerializedName("id")
    var id: Long = 0L,
    @ColumnInfo(name = "name")
    @SerializedName("name")
    var name: String = "",
    @ColumnInfo(name = "list_id")
    @SerializedName("list_id")
    var listId: Long = 0L,
    @ColumnInfo(name = "done")
    @SerializedName("done")
    var done: Boolean = false,
    @ColumnInfo(name = "position")
    @SerializedName("position")
    var position: Int? = null
) : Parcelable
