/*
 * Loads the three sections of the food screen page by page: categories, the user's own aliments
 * and favourites. With isFirstCall true, categories then own aliments then favourites are chained
 * from page 1, and each next step starts whether the previous request worked or failed, so one
 * failed section does not stop the rest. All subscriptions go into compositeDisposable, and errors
 * go to showError.
 */
package fr.quatano.reinbow.ui.aliment.presenter

import android.content.Context

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.data.network.ApiErrorParser
import fr.quatano.reinbow.base.data.utilities.plusAssign
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.usecase.GetAlimentCategories
import fr.quatano.reinbow.data.usecase.GetFavoriteAliments
import fr.quatano.reinbow.data.usecase.GetMyAliments
import fr.quatano.reinbow.ui.aliment.contract.AlimentPresenter
import fr.quatano.reinbow.ui.aliment.contract.AlimentView

import retrofit2.HttpException

class AlimentPresenterImpl(private val context: Context, private val view: AlimentView?) : AlimentPresenter(view) {
    override fun getAllAlimentCategories(isFirstCall: Boolean, currentPage: Int) {
        // On the first call the own-aliments request starts before the categories reach the view.
        // Later pages load categories only.
        compositeDisposable += GetAlimentCategories(context, page = currentPage).execute().subscribe({ pair ->
            if (isFirstCall) {
                getMyAliments(isFirstCall, 1)
            }
            view?.addAllAlimentCategoryListToCurrent(pair.first, pair.second.toInt())
        }, {
            if (isFirstCall) {
                getMyAliments(isFirstCall, 1)
            }
            showError(it)
        })
    }

    override fun getMyAliments(isFirstCall: Boolean, currentPage: Int) {
        compositeDisposable += GetMyAliments(currentPage).execute().subscribe({ pair ->
            val userAliments = arrayListOf<FoodType>()
            pair.first.forEach {
                userAliments.add(FoodType(type = "aliment", food = it))
            }
            view?.addUserAlimentListToCurrent(userAliments, pair.second.toInt())
            // Unlike the categories step, this chains only after the view has received its items.
            if (isFirstCall) {
                getFavoriteAliments(isFirstCall, 1)
            }
        }, {
            showError(it)
            if (isFirstCall) {
                getFavoriteAliments(isFirstCall, 1)
            }
        })
    }

    override fun getFavoriteAliments(isFirstCall: Boolean, currentPage: Int) {
        compositeDisposable += GetFavoriteAliments(currentPage).execute().subscribe({ pair ->
            val favoriteAliments = arrayListOf<FoodType>()
            pair.first.forEach {
                favoriteAliments.add(FoodType(type = "aliment", food = it))
            }
            view?.addFavoriteListToCurrent(favoriteAliments, pair.second.toInt())
        }, {
            showError(it)
        })
    }

    /**
     * Same mapping as the other presenters: "No connection" shows the no-connection text, an HTTP
     * error shows the parsed message or logs out on "Unauthenticated.", and other errors show the
     * generic text. Loading is then hidden.
     */
    fun showError(e: Throwable) {
        view?.let {
            when {
                e.message == "No connection" -> view.showError(Reinbow.app().getString(R.string.error_no_connection))
                e is HttpException -> {
                    val error = ApiErrorParser.getErrorMessage(e.response())
                    when {
                        error == "Unauthenticated." -> it.logout()
                        else -> it.showError(error)
                    }
                }
                else -> view.showError(Reinbow.app().getString(R.string.error_http))
            }
            view.showLoading(false)
        }
    }

    override fun start() {

    }
}
