package fr.quatano.reinbow.data.model.remote.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import fr.quatano.reinbow.data.model.entity.ShoppingListItem

/**
 * Response object for a shopping list request
 */
data class ShoppingListDetailResponse(
    @SerializedName("id")
    @Expose
    val id: Int,
    @SerializedName("name")
    @Expose
    val name: String,
    @SerializedName("items")
    @Expose
    val items: List<ShoppingListItem>? = null
)
