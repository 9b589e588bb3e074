/*
 * Loads the user's fridge and favorite foods and adds or removes foods through use cases,
 * reporting each result to the view. Subscriptions are collected in compositeDisposable. Some are
 * added with += and some with addTo. Loading the fridge always triggers loading page 1 of the
 * favorites, whether or not the fridge request succeeds. All failures go through showError.
 * showError maps the failure to a message or a logout and then always hides the loading indicator.
 */
package fr.quatano.reinbow.ui.recette.presenter

import android.content.Context

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.data.network.ApiErrorParser
import fr.quatano.reinbow.base.data.utilities.plusAssign
import fr.quatano.reinbow.data.model.entity.Food
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.usecase.AddAlimentToFridge
import fr.quatano.reinbow.data.usecase.DeleteAlimentFromFridge
import fr.quatano.reinbow.data.usecase.GetFavoriteAliments
import fr.quatano.reinbow.data.usecase.GetUserFridge
import fr.quatano.reinbow.ui.recette.contract.FridgeFragmentPresenter
import fr.quatano.reinbow.ui.recette.contract.FridgeFragmentView

import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo

import retrofit2.HttpException

/**
 * The view is force-unwrapped for the base class, so a null view throws here.
 */
class FridgeFragmentPresenterImpl(private val context: Context, view: FridgeFragmentView?) :
    FridgeFragmentPresenter(view!!) {

    var view: FridgeFragmentView? = view

    override fun getFridgeList() {
        // Each fridge item is converted with transform("aliment") before it reaches the view.
        compositeDisposable += GetUserFridge(context).execute()
            .map { list -> list.map { it.transform("aliment") }.toMutableList() }
            .subscribe(object : Consumer<MutableList<FoodType>> {
                override fun accept(list: MutableList<FoodType>) {
                    // Favorites are requested before the fridge list is shown.
                    getFavoriteList(1)
                    view?.showFridgeList(list)
                }
            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    // This runs on failure as well, so favorites still load when the fridge
                    // request fails.
                    getFavoriteList(1)
                    showError(e)
                }
            })
    }

    /**
     * Each Food becomes a FoodType of type "aliment", so three foods give three entries. The Int
     * in the pair is passed unchanged to the view.
     */
    override fun getFavoriteList(currentPage: Int) {
        compositeDisposable += GetFavoriteAliments(currentPage).execute()
            .subscribe(object : Consumer<Pair<List<Food>, Int>> {
                override fun accept(t: Pair<List<Food>, Int>) {
                    val foodLits = mutableListOf<FoodType>()
                    for (food in t.first) {
                        val foodType = FoodType(type = "aliment", food = food)
                        foodLits.add(foodType)
                    }
                    view?.addFavoriteListToCurrent(foodLits, t.second)
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    showError(t)
                }
            })
    }

    /**
     * The context parameter is used here, not the constructor's. The call throws if the food or
     * its id is null, and it does so after the loading indicator has been shown.
     */
    override fun addAlimentToFridge(context: Context, foodType: FoodType, isAddingFromSearch: Boolean) {
        view?.showLoading(true)
        AddAlimentToFridge(context, foodType.food?.id!!).execute()
            .subscribe(object : Consumer<Unit> {
                override fun accept(t: Unit?) {
                    view?.onIngredientAddedToApi(foodType, isAddingFromSearch)
                }
            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    showError(e)
                }
            }).addTo(compositeDisposable)
    }

    /**
     * No loading indicator is shown here, yet a failure still hides it through showError.
     */
    override fun removeAlimentFromFridge(context: Context, foodType: FoodType) {
        DeleteAlimentFromFridge(context, foodType.food?.id!!).execute()
            .subscribe(object : Consumer<Unit> {
                override fun accept(t: Unit?) {
                    view?.onIngredientRemovedFromApi(foodType)
                }
            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    showError(e)
                }
            }).addTo(compositeDisposable)
    }

    /**
     * A "No connection" message gets the no-connection text. An HttpException with the parsed
     * message "Unauthenticated." logs the user out, and any other parsed message is shown as is.
     * All other errors get the generic HTTP text.
     */
    fun showError(e: Throwable) {
        if (e.message == "No connection") {
            view?.showError(Reinbow.app().getString(R.string.error_no_connection))
        } else {
            if (e is HttpException) {
                when (val error = ApiErrorParser.getErrorMessage(e.response())) {
                    "Unauthenticated." -> view?.logout()
                    else -> { view?.showError(error) }
                }
            } else {
                view?.showError(Reinbow.app().getString(R.string.error_http))
            }
        }
        // This runs on every branch, including logout.
        view?.showLoading(false)
    }

    override fun start() {

    }

}
