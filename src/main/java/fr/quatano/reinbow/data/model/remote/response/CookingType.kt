/*
 * Maps cooking methods to their API string in cookingType, while toString returns the matching
 * localized label from Reinbow.getString.
 */
package fr.quatano.reinbow.data.model.remote.response

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow

enum class CookingType(val cookingType: String) {
    BOILED("boiled"),
    NONE("none");

    override fun toString(): String =
        when (this) {
            BOILED -> Reinbow.getString(R.string.cooking_type_boiled)
            NONE -> Reinbow.getString(R.string.cooking_type_none)
        }
}
