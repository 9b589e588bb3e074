/*
 * Backs the recipe detail screen: it loads one recipe by the constructor's recipeId, adds and
 * removes it as a favourite, rates it, and sends its scaled ingredients to a shopping list. Each
 * call subscribes to a use case's Single, turns the view's loading indicator on first and off on
 * success, and sends failures to showError. A loaded recipe is kept in the inherited
 * recipeResponse, so saveShoppingListItem relies on getRecipeDetail having succeeded first. The
 * rating calls reload the details after they succeed so the screen shows the new rating.
 */
package fr.quatano.reinbow.ui.recette.presenter

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.data.network.ApiErrorParser
import fr.quatano.reinbow.data.model.entity.ShoppingListItem
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.data.usecase.AddFavoriteRecipe
import fr.quatano.reinbow.data.usecase.AddRecipeToShoppingListApi
import fr.quatano.reinbow.data.usecase.DeleteFavoriteRecipe
import fr.quatano.reinbow.data.usecase.DeleteRateRecipeApi
import fr.quatano.reinbow.data.usecase.GetRecipeDetails
import fr.quatano.reinbow.data.usecase.RateRecipeApi
import fr.quatano.reinbow.ui.recette.contract.RecipeDetailPresenter
import fr.quatano.reinbow.ui.recette.contract.RecipeDetailView
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import kotlin.math.roundToInt
import okhttp3.ResponseBody
import retrofit2.HttpException

class RecipeDetailPresenterImpl(val recipeId: Int?, var view: RecipeDetailView?) :
        RecipeDetailPresenter(view!!) {

    /**
     * Does nothing when recipeId is null. On success it stores the response before notifying the
     * view, so the view can read recipeResponse in its callback.
     */
    override fun getRecipeDetail() {
        recipeId?.let { id ->
            view?.showLoading(true)
            GetRecipeDetails(id).execute().subscribe(object : SingleObserver<RecipeResponse?> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(responseDetail: RecipeResponse) {
                    recipeResponse = responseDetail
                    view?.onGetRecipeDetailAPISucceed()
                    view?.showLoading(false)
                }

                override fun onError(e: Throwable) {
                    showError(e)
                }
            })
        }
    }

    /**
     * Does nothing when recipeId is null; the response body is not read, and only the loading
     * indicator is reset.
     */
    override fun addFavoriteRecipe() {
        recipeId?.let { id ->
            view?.showLoading(true)
            AddFavoriteRecipe(id).execute().subscribe(object : SingleObserver<ResponseBody?> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(responseBody: ResponseBody) {
                    view?.showLoading(false)
                }

                override fun onError(e: Throwable) {
                    showError(e)
                }
            })
        }
    }

    /**
     * Mirrors addFavoriteRecipe: nothing happens when recipeId is null, and success only hides the
     * loading indicator.
     */
    override fun deleteFavoriteRecipe() {
        recipeId?.let { id ->
            view?.showLoading(true)
            DeleteFavoriteRecipe(id).execute().subscribe(object : SingleObserver<ResponseBody?> {
                override fun onSubscribe(d: Disposable) {}
                override fun onSuccess(responseBody: ResponseBody) {
                    view?.showLoading(false)
                }

                override fun onError(e: Throwable) {
                    showError(e)
                }
            })
        }
    }

    /**
     * Builds one text item per ingredient of the loaded recipe and posts them all in a single
     * request; with no recipe loaded yet, the list is sent empty.
     */
    override fun saveShoppingListItem(listId: Long, nbPeople: Int?, isUpdating: Boolean) {
        val listItems = ArrayList<ShoppingListItem>()
        this.recipeResponse?.let { recipeResponse ->
            // Quantities are scaled from the recipe's own number of people to nbPeople.
            recipeResponse.ingredients!!.map {
                // For a recipe for 4 people with 200 of an ingredient and nbPeople = 2, this gives
                // 2 * 200 / 4 = 100. A null nbPeople on either side counts as 1, and a null
                // quantity counts as 0.
                it.copy(quantity = (nbPeople ?: 1) * (it.quantity ?: 0.0) / (recipeResponse.nbPeople ?: 1))
            }.forEachIndexed { ingredientIndex, ingredient ->
                val itemName = "${ingredient.quantity?.roundToInt()}${if (ingredient.unit == "u") "" else " ${ingredient.unit}"} ${ingredient.name}"
                // The item name reads quantity, unit, name, e.g. "100 g flour"; the quantity is
                // always set after scaling and is rounded to a whole number, and the unit "u" is
                // dropped, giving "3 eggs".
                val item = ShoppingListItem(0L, itemName, listId, false, 0)
                listItems.add(item)
            }
        }
        // recipeId and nbPeople must be non-null here or `!!` throws before any request is made;
        // listId is narrowed from Long to Int for the API.
        AddRecipeToShoppingListApi(listItems, listId.toInt(), recipeId!!, nbPeople!!).execute()
                .subscribe({
                    // When isUpdating is true the success callback is skipped, so an existing list
                    // can be refreshed without the view's "added" handling.
                    if (!isUpdating) view?.onShoppingListItemAddedSucceed()
                }, { showError(it) })
    }

    /**
     * The id argument is used rather than recipeId, so any recipe can be rated through this
     * presenter.
     */
    override fun rateRecipe(id: Int, value: Int) {
        view?.showLoading(true)
        RateRecipeApi(id, value).execute().subscribe(object : SingleObserver<ResponseBody?> {
            override fun onSubscribe(d: Disposable) {}
            override fun onSuccess(responseBody: ResponseBody) {
                view?.showLoading(false)
                view?.onRatingSuccess()
                // Reloads the recipe so the displayed rating reflects the value just saved.
                getRecipeDetail()
            }

            override fun onError(e: Throwable) {
                showError(e)
            }
        })
    }

    override fun deleteRateRecipe(id: Int) {
        view?.showLoading(true)
        // Removing a rating follows the same success path as rateRecipe, including the reload.
        DeleteRateRecipeApi(id).execute().subscribe(object : SingleObserver<ResponseBody?> {
            override fun onSubscribe(d: Disposable) {}
            override fun onSuccess(responseBody: ResponseBody) {
                view?.showLoading(false)
                view?.onRatingSuccess()
                getRecipeDetail()
            }

            override fun onError(e: Throwable) {
                showError(e)
            }
        })
    }

    override fun start() {}

    /**
     * Checks in order: a throwable whose message is exactly "No connection" gives the
     * no-connection text; an HttpException is parsed and "Unauthenticated." logs the user out;
     * anything else gives the generic HTTP error. Nothing happens once view is null.
     */
    fun showError(e: Throwable) {
        view?.let {
            if (e.message == "No connection")
                it.showError(Reinbow.app().getString(R.string.error_no_connection))
            else if (e is HttpException) {
                val errorMsg: String = ApiErrorParser.getErrorMessage(e.response())
                if (errorMsg == "Unauthenticated.") {
                    it.logout()
                } else {
                    it.showError(errorMsg)
                }
            } else it.showError(Reinbow.app().getString(R.string.error_http))
        }
    }
}
