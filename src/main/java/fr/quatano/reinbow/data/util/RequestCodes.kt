/*
 * Integer codes that identify which request a returned activity result answers, matched by value.
 * Names are grouped by the flow that starts the request.
 */
package fr.quatano.reinbow.data.util

object RequestCodes {
    //Code used for getting aliment detail
    const val GET_ALIMENT_DETAIL : Int = 100
    const val CREATE_OR_EDIT_MEAL : Int = 200
    const val ADD_TO_SHOPPING_LIST : Int = 500
    const val OPEN_CALENDAR : Int = 600
    const val MEAL_SUMMARY : Int = 300
    const val CREATE_ALIMENT: Int = 400
    const val FRIGO: Int = 500

    //Add Aliment or Recipe to Nutritional Day
    const val ADD_ALIMENT_TO_NUTRITIONAL_DAY: Int = 700
    const val ADD_ALIMENT_TO_FRIGO : Int = 800
    const val ADD_ALIMENT_TO_FRIGO_FROM_SEARCH : Int = 2300
    const val ADD_ALIMENT_TO_CREATE_MEAL: Int = 900
    const val ADD_RECIPE_TO_NUTRITIONAL_DAY: Int = 1100
    const val ADD_RECIPE_TO_CREATE_MEAL: Int = 1200
    const val ADD_ALIMENT_OR_RECIPE_TO_CREATE_MEAL: Int = 1300
    const val ADD_ALIMENT_OR_RECIPE_TO_NUTRITIONAL_DAY: Int = 1400

    /**
     * Codes for adding to an existing meal, next to the create-meal and nutritional-day variants
     * above.
     */
    const val ADD_ALIMENT_TO_MEAL: Int = 1500
    const val ADD_RECIPE_TO_MEAL: Int = 1600
    const val ADD_ALIMENT_OR_RECIPE_TO_MEAL: Int = 1700
    const val MODIFY_ALIMENT: Int = 1800

    const val LIST_CUSTOM_INGREDIENTS: Int = 1900
    const val LIST_ALIMENT_WITH_SUB_CATEGORY: Int = 2000
    const val LIST_ALIMENT_WITHOUT_SUB_CATEGORY: Int = 2100
    const val VIEW_ALIMENT_DETAIL: Int = 2200
}
