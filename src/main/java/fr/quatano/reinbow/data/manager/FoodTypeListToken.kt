/*
 * Captures the generic type List<FoodType>, which erasure would otherwise drop, for Gson
 * serialization.
 */
package fr.quatano.reinbow.data.manager

import com.google.gson.reflect.TypeToken

import fr.quatano.reinbow.data.model.entity.FoodType

class FoodTypeListToken : TypeToken<List<FoodType>>()
