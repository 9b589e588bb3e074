/*
 * Holds the favorite Food items, which stay null when absent.
 */
package fr.quatano.reinbow.data.model.remote.response

import fr.quatano.reinbow.data.model.entity.Food

data class FavoriteAlimentsResponse(
    val favoriteAliments: List<Food>? = null,
)
