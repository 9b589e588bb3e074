/*
 * Meal slots with their API values in mealType. Each constant implements getLocalizedString, which
 * fetches its display label through Reinbow.getString on every call.
 */
package fr.quatano.reinbow.data.model.remote.response

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow

enum class MealType(val mealType: String) {
    BREAKFAST("breakfast") {
        override fun getLocalizedString(): String =
            Reinbow.getString(R.string.meal_type_breakfast)
    },
    DINNER("dinner") {
        override fun getLocalizedString(): String =
            Reinbow.getString(R.string.meal_type_dinner)
    },
    LUNCH("lunch") {
        override fun getLocalizedString(): String =
            Reinbow.getString(R.string.meal_type_lunch)
    },
    SNACK("snack") {
        override fun getLocalizedString(): String =
            Reinbow.getString(R.string.meal_type_snack)
    };

    /**
     * This is abstract, so a new constant will not compile until it supplies its own label.
     */
    abstract fun getLocalizedString(): String

}
