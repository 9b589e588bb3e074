/*
 * Implements the nutritional day repository as a thin pass-through. Every method hands its date
 * string and body or id to the webservice manager and returns that Single as it is, with no
 * validation, caching or mapping. Date strings must already be in the form the webservice expects,
 * since nothing here converts them.
 */
package fr.quatano.reinbow.data.repository

import fr.quatano.reinbow.data.manager.IWebserviceManager
import fr.quatano.reinbow.data.manager.WebserviceManager
import fr.quatano.reinbow.data.model.remote.body.AlimentBody
import fr.quatano.reinbow.data.model.remote.body.RecipeBody
import fr.quatano.reinbow.data.model.remote.response.NutritionalDayResponse
import fr.quatano.reinbow.data.model.remote.response.NutritionalDaysResponse
import io.reactivex.Single
import okhttp3.ResponseBody

object NutritionalDayRepositoryImpl : NutritionalDayRepository {

    /**
     * Bound to the WebserviceManager singleton on first access. All six methods go through this
     * property rather than calling the singleton directly.
     */
    override val webserviceManager: IWebserviceManager by lazy { WebserviceManager }

    override fun getNutritionalDay(inputDate: String): Single<NutritionalDayResponse> {
        return webserviceManager.getNutritionalDay(inputDate)
    }

    override fun getNutritionalDays(
        startDate: String,
        endDate: String
    ): Single<List<NutritionalDaysResponse>> {
        // Start and end dates are passed in that order without any check, so a reversed range
        // reaches the webservice unchanged.
        return webserviceManager.getNutritionalDays(startDate, endDate)
    }

    override fun addAlimentToNutritionalDay(
        inputDate: String,
        alimentBody: AlimentBody
    ): Single<ResponseBody> {
        return webserviceManager.addAlimentToNutritionalDay(inputDate, alimentBody)
    }

    override fun deleteAlimentFromNutritionalDay(
        inputDate: String,
        alimentId: Int
    ): Single<ResponseBody> {
        return webserviceManager.deleteAlimentFromNutritionalDay(inputDate, alimentId)
    }

    override fun addRecipeToNutritionalDay(
        inputDate: String,
        recipeBody: RecipeBody
    ): Single<ResponseBody> {
        return webserviceManager.addRecipeToNutritionalDay(inputDate, recipeBody)
    }

    override fun deleteRecipeFromNutritionalDay(
        inputDate: String,
        recipeId: Int
    ): Single<ResponseBody> {
        return webserviceManager.deleteRecipeFromNutritionalDay(inputDate, recipeId)
    }
}
