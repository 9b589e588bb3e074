/*
 * Implements AlimentRepository as a stateless singleton that forwards each call to
 * WebserviceManager. The three paged queries fix the page size to ITEM_PER_PAGE and reduce each
 * response to its data list plus total page count. The other methods return the webservice Single
 * untouched, so their values and errors reach subscribers exactly as WebserviceManager emits them.
 */
package fr.quatano.reinbow.data.repository

import fr.quatano.reinbow.data.manager.WebserviceManager
import fr.quatano.reinbow.data.model.entity.Food
import fr.quatano.reinbow.data.model.remote.body.AddAlimentBody
import fr.quatano.reinbow.data.model.remote.response.AddAlimentResponse
import fr.quatano.reinbow.data.model.remote.response.AlimentCategoryResponse
import fr.quatano.reinbow.data.model.remote.response.AlimentResponse
import io.reactivex.Single
import java.io.File
import okhttp3.ResponseBody

object AlimentRepositoryImpl  : AlimentRepository{

    /**
     * Page size sent with each of the three paged requests in this object.
     */
    const val ITEM_PER_PAGE = 10


    // Pairs the page data with the total page count, falling back to a single page
    override fun getAlimentsByCategory(alimentCategoryId: Int?, page: Int): Single<Pair<List<AlimentCategoryResponse>, Int>> =
        WebserviceManager
            .getAlimentsByCategory(alimentCategoryId, page ,ITEM_PER_PAGE)
            .map { it.data to (it.meta?.pagination?.totalPage?:1)}

    /**
     * Uses the same mapping as the category query: a response whose meta, pagination or totalPage
     * is null yields (data, 1), so a missing count is read as one page.
     */
    override fun getMyAliments(page: Int): Single<Pair<List<Food>, Int>> =
        WebserviceManager
            .getMyAliments(page,ITEM_PER_PAGE)
            .map { it.data to (it.meta?.pagination?.totalPage?:1)}

    override fun getFavoriteAliments(page: Int): Single<Pair<List<Food>, Int>> =
        WebserviceManager
            .getFavoriteAliments(page,ITEM_PER_PAGE)
            .map { it.data to (it.meta?.pagination?.totalPage?:1)}

    /**
     * A null file is passed on as null; this object never inspects the file or the body.
     */
    override fun postAliment(addAlimentBody : AddAlimentBody, file: File?) : Single<AddAlimentResponse>{
        return WebserviceManager.postAliment(addAlimentBody, file)
    }

    /**
     * Takes the id of the item to edit, plus the same body and optional file as postAliment.
     */
    override fun modifyAliment(alimentId: Int,addAlimentBody: AddAlimentBody, file: File?) : Single<AddAlimentResponse> {
        return WebserviceManager.modifyAliment(alimentId, addAlimentBody, file)
    }

    override fun getAliment(id: Int): Single<AlimentResponse> {
        return WebserviceManager.getAlimentById(id)
    }

    override fun addFavoriteAliment(alimentId: Int): Single<ResponseBody> {
        return WebserviceManager.addFavoriteAliment(alimentId)
    }

    override fun deleteFavoriteAliment(alimentId: Int): Single<ResponseBody> {
        return WebserviceManager.deleteFavoriteAliment(alimentId)
    }

    override fun deleteAliment(alimentId: Int): Single<ResponseBody> {
        return WebserviceManager.deleteAliment(alimentId)
    }
}
