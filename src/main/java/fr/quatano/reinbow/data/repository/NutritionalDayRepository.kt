/*
 * Declares reading one nutritional day or a range of days, and adding or removing aliments and
 * recipes on a given day. Days are identified by date strings.
 */
package fr.quatano.reinbow.data.repository

import fr.quatano.reinbow.data.manager.IWebserviceManager
import fr.quatano.reinbow.data.model.remote.body.AlimentBody
import fr.quatano.reinbow.data.model.remote.body.RecipeBody
import fr.quatano.reinbow.data.model.remote.response.NutritionalDayResponse
import fr.quatano.reinbow.data.model.remote.response.NutritionalDaysResponse
import io.reactivex.Single
import okhttp3.ResponseBody

interface NutritionalDayRepository {

    /**
     * Exposed so each implementation supplies the webservice it delegates to.
     */
    val webserviceManager: IWebserviceManager
    fun getNutritionalDay(inputDate: String): Single<NutritionalDayResponse>
    fun getNutritionalDays(startDate: String, endDate: String): Single<List<NutritionalDaysResponse>>
    fun addAlimentToNutritionalDay(
        inputDate: String,
        alimentBody: AlimentBody
    ): Single<ResponseBody>

    fun deleteAlimentFromNutritionalDay(
        inputDate: String,
        alimentId: Int
    ): Single<ResponseBody>

    fun addRecipeToNutritionalDay(
        inputDate: String,
        recipeBody: RecipeBody
    ): Single<ResponseBody>

    fun deleteRecipeFromNutritionalDay(
        inputDate: String,
        recipeId: Int
    ): Single<ResponseBody>
}
