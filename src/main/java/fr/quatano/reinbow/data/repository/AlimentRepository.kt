/*
 * Declares the food-item data operations that AlimentRepositoryImpl fulfils: paged list queries,
 * single-item lookup, creation and edits with an optional file, favorite changes and deletion.
 * Each is an RxJava Single that runs only when subscribed.
 */
package fr.quatano.reinbow.data.repository

import fr.quatano.reinbow.data.model.entity.Food
import fr.quatano.reinbow.data.model.remote.body.AddAlimentBody
import fr.quatano.reinbow.data.model.remote.response.AddAlimentResponse
import fr.quatano.reinbow.data.model.remote.response.AlimentCategoryResponse
import fr.quatano.reinbow.data.model.remote.response.AlimentResponse
import io.reactivex.Single
import java.io.File
import okhttp3.ResponseBody

interface AlimentRepository{
    /**
     * Paged queries return the page's items paired with the total page count. A null category id
     * is passed on unchanged to the webservice call.
     */
    fun getAlimentsByCategory(alimentCategoryId :Int? ,page : Int) : Single<Pair<List<AlimentCategoryResponse> , Int>>
    fun getMyAliments(page : Int) : Single<Pair<List<Food>  , Int>>
    fun getFavoriteAliments(page : Int) : Single<Pair<List<Food>  , Int>>
    fun postAliment( addAlimentBody : AddAlimentBody, file : File?) : Single<AddAlimentResponse>
    fun modifyAliment(alimentId : Int , addAlimentBody : AddAlimentBody, file : File?) : Single<AddAlimentResponse>
    fun getAliment(id : Int) : Single<AlimentResponse>
    fun addFavoriteAliment(alimentId : Int) : Single<ResponseBody>
    fun deleteFavoriteAliment(alimentId : Int) : Single<ResponseBody>
    fun deleteAliment(alimentId : Int) : Single<ResponseBody>

}
