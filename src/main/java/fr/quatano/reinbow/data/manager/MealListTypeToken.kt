/*
 * Keeps the List<FoodType> generic type, which erasure would otherwise drop, available to Gson at
 * runtime.
 */
package fr.quatano.reinbow.data.manager

import com.google.gson.reflect.TypeToken

import fr.quatano.reinbow.data.model.entity.FoodType

class MealListTypeToken : TypeToken<List<FoodType>>()
