package fr.quatano.reinbow.data.model.entity

import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * A shopping list, mirrored in the shopping_list table. id is the server's id once the list is
 * stored online.
 */
@Parcelize
@Entity(tableName = "shopping_list")
data class ShoppingList(
    @PrimaryKey
    @ColumnInfo(name = "id")
    @SerializedName("id")
    var id: Long = 0L,
    @ColumnInfo(name = "name")
    @SerializedName("name")
    var name: String = "",
    @ColumnInfo(name = "position")
    @SerializedName("position")
    var position: Int = 0
) : Parcelable
