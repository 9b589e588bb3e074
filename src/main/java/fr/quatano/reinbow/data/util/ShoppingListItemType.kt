/*
 * Distinct integer ids 1 to 4 for shopping list item kinds, in classic and edit variants.
 */
package fr.quatano.reinbow.data.util

object ShoppingListItemType {
    const val ITEM_TYPE_SHOPPING_LIST_EDIT : Int = 1
    const val ITEM_TYPE_SHOPPING_LIST : Int = 2
    const val ITEM_TYPE_SHOPPING_LIST_ITEMS_CLASSIC : Int = 3
    const val ITEM_TYPE_SHOPPING_LIST_ITEMS_EDIT : Int = 4
}
