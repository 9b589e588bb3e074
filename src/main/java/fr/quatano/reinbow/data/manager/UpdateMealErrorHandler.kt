/*
 * Reports a failed meal update, a PATCH to meal/{mealId}, to SentrySingleton, with the meal's
 * name, description, type, date and food items.
 */
package fr.quatano.reinbow.data.manager

import com.google.gson.Gson

import fr.quatano.reinbow.data.model.remote.body.AddMealBody
import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

class UpdateMealErrorHandler(
    private val addMealBody: AddMealBody
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {

        SentrySingleton.setUpSentryEvent(
            httpMethod = "PATCH",
            endpoint = "meal/{mealId}",
            errorMessage = t.message.toString(),
            map = hashMapOf<String, String?>().apply {
                this["name"] = addMealBody.name
                this["description"] = addMealBody.description
                this["meal_type"] = addMealBody.meal_type
                this["date"] = addMealBody.date
                // Food items are serialized with Gson against MealListTypeToken's List<FoodType>
                // type, so the element type survives generic erasure and the list is stored as one
                // JSON string.
                this["food_items"] =
                    Gson().toJson(addMealBody.food_items, MealListTypeToken().type).toString()
            }
        )
    }
}
