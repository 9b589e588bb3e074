/*
 * Reports a failed meal creation. It copies the body's name, description, meal_type and date, plus
 * its food items serialized to JSON, into the attributes passed to SentrySingleton.
 */
package fr.quatano.reinbow.data.manager

import com.google.gson.Gson

import fr.quatano.reinbow.data.model.remote.body.AddMealBody
import fr.quatano.reinbow.data.util.SentrySingleton

import io.reactivex.functions.Consumer

import java.lang.reflect.Type

class AddMealErrorHandler(private val addMealBody: AddMealBody) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // The map accepts null values, so these body fields go in without conversion.
        val attributes = hashMapOf<String, String?>()
        attributes["name"] = addMealBody.name
        attributes["description"] = addMealBody.description
        attributes["meal_type"] = addMealBody.meal_type
        attributes["date"] = addMealBody.date

        // The List<FoodType> type captured by FoodTypeListToken lets Gson serialize the items by
        // their declared element type.
        val listType: Type = FoodTypeListToken().type
        attributes["food_items"] = Gson().toJson(addMealBody.food_items, listType).toString()

        SentrySingleton.setUpSentryEvent("POST", "meal", e.message.toString(), attributes)
    }
}
