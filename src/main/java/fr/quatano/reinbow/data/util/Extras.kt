/*
 * Shared string keys. Each value is the lowercase form of its constant's name, so code that stores
 * a value and code that reads it back agree on one spelling. Values must stay distinct, because
 * two constants with the same string would address the same entry.
 */
package fr.quatano.reinbow.data.util

object Extras {
    const val KEY_RECIPE_ID = "key_recipe_id"
    const val KEY_ALIMENT_ID = "key_aliment_id"
    const val KEY_SUB_RECIPE = "key_sub_recipe"
    const val KEY_MODIFIED_ALIMENT = "key_modified_aliment"
    const val KEY_ALIMENT_PERSONAL = "key_aliment_personal"
    const val KEY_SELECTED_RECIPE = "key_selected_recipe"
    const val KEY_SELECTED_ALIMENT = "key_selected_aliment"
    const val KEY_RATE_RECIPE = "key_rate_recipe"
    const val KEY_MEAL_ID = "key_meal_id"
    const val KEY_MEAL = "key_meal"
    const val KEY_REQUEST_CODE = "key_request_code"
    const val KEY_QUANTITY = "key_quantity"
    const val KEY_SELECTED_CALENDAR_DAY = "key_selected_calendar_day"
    const val KEY_ADD_TO_MEAL = "key_add_to_meal"
    const val KEY_ADD_TO_FRIDGE = "key_add_to_fridge"
    const val KEY_MEAL_ADDED = "key_meal_added"
    const val KEY_IS_FAVORITE_MODIFIED = "key_is_favorite_modified"
}
