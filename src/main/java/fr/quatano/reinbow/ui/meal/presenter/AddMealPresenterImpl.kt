/*
 * Drives the add or edit meal screen by loading favorite aliments, checking the meal form and
 * sending it to the create or update use case, then reporting progress and results to the view.
 * validateData fills the inherited addMealBody, which launchCreateMealAPI and launchUpdateMealAPI
 * read, so the form must be validated before either call. Each subscription is added to
 * compositeDisposable, and each failure goes to showError. After detachView clears view, the
 * callbacks no longer reach any screen.
 */
package fr.quatano.reinbow.ui.meal.presenter

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.data.network.ApiErrorParser
import fr.quatano.reinbow.base.data.utilities.plusAssign
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.usecase.AddMeal
import fr.quatano.reinbow.data.usecase.GetFavoriteAliments
import fr.quatano.reinbow.data.usecase.GetMeal
import fr.quatano.reinbow.data.usecase.UpdateMeal
import fr.quatano.reinbow.ui.meal.contract.AddMealPresenter
import fr.quatano.reinbow.ui.meal.contract.AddMealView
import retrofit2.HttpException

/**
 * {@inheritDoc}
 */
class AddMealPresenterImpl(view: AddMealView?) : AddMealPresenter(view!!) {

    /**
     * Current view.
     */
    var view: AddMealView? = view

    /**
     * {@inheritDoc}
     */
    override fun start() {
    }

    /**
     * {@inheritDoc}
     */
    override fun getFavoriteAliments(currentPage: Int) {
        // it.first holds the favorite entries, and it.second is passed to the view unchanged.
        val disposable = GetFavoriteAliments(currentPage).execute().subscribe({
            val aliments: MutableList<FoodType> = ArrayList()
            for (favoriteAlimentsData in it.first) {
                // Each favorite is wrapped as a FoodType of type "aliment" so it can sit in the
                // same list as other food items.
                aliments.add(FoodType(type = "aliment", food = favoriteAlimentsData))
            }
            view?.addFavoriteListToCurrent(aliments, it.second)
        }, { e ->
            showError(e)
        })
        // The subscription is kept with the others that detachView ends through stop().
        compositeDisposable.plusAssign(disposable)
    }

    /**
     * {@inheritDoc}
     */
    override fun validateData(isDuplicatingMeal: Boolean, name: String?, mealType: String, description: String?, date: String?, foodItemsList: List<FoodType>?, mealId: Int) {
        when {
            // mealType is a non-null String, so this check only catches an empty value. Only the
            // first failing check is reported.
            mealType.isNullOrEmpty() -> {
                view?.showError(Reinbow.app().getString(R.string.select_meal_type))
            }

            foodItemsList.isNullOrEmpty() -> {
                view?.showError(Reinbow.app().getString(R.string.add_aliment_or_recipe_to_meal))
            }

            else -> {
                // The smart cast makes foodItemsList non-null here. Clearing thumb changes the
                // caller's objects in place before they go into the request body.
                for (foodType in foodItemsList) {
                    foodType.food?.thumb = null
                }
                addMealBody.name = name
                addMealBody.meal_type = mealType
                addMealBody.description = description
                addMealBody.date = date
                addMealBody.food_items = foodItemsList
                // A duplicate is always created as a new meal, even when mealId is positive.
                // Otherwise a mealId of 0 creates a meal and a mealId of 5 updates meal 5.
                if (isDuplicatingMeal) {
                    launchCreateMealAPI()
                } else {
                    when {
                        mealId <=0 -> {
                            launchCreateMealAPI()
                        }

                        else -> {
                            launchUpdateMealAPI(mealId)
                        }
                    }
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun launchCreateMealAPI() {
        view?.showLoading(true)
        val disposable = AddMeal(addMealBody).execute()
            .subscribe({
                // On success the spinner is hidden and the id of the new meal is passed to the
                // view.
                if (view != null) {
                    view?.showLoading(false)
                    view!!.onAddMealSuccess(it.id)
                }
            }, { e ->
                showError(e)
            })
        compositeDisposable.plusAssign(disposable)
    }

    /**
     * launch update meal API
     */
    override fun launchUpdateMealAPI(mealId: Int) {
        view?.showLoading(true)
        // After the update succeeds, the meal is fetched again with GetMeal, so loading stays
        // visible until that reload ends. A failure in either step goes to showError.
        val disposable = UpdateMeal(mealId, addMealBody).execute()
            .subscribe({
                // Reload the updated meal before notifying the view
                compositeDisposable.add(GetMeal(mealId).execute()
                    .subscribe({
                        view?.showLoading(false)
                        view?.onUpdateMealSuccess(it)
                    }, { e ->
                        showError(e)
                    })
                )
            }, { e ->
                showError(e)
            })
        compositeDisposable.plusAssign(disposable)
    }

    /**
     * Show error
     *
     * @param e Exception
     */
    fun showError(e: Throwable) {
        if (view != null) {
            when {
                // This is matched on the exact message text and checked before the exception type.
                e.message == "No connection" -> {
                    view?.showError(Reinbow.app().getString(R.string.error_no_connection))
                }

                e is HttpException -> {
                    when {
                        // Every 422 response shows the meal-type-exists error, whatever its body
                        // says.
                        e.code() == 422 -> {
                            view?.showMealTypeExistsError()
                        }

                        else -> {
                            val errorMessage = ApiErrorParser.getErrorMessage(e.response())
                            // The parsed message "Unauthenticated." logs the user out. Any other
                            // message is shown as it is.
                            when (errorMessage) {
                                "Unauthenticated." -> {
                                    view?.logout()
                                }

                                else -> {
                                    view?.showError(errorMessage)
                                }
                            }
                        }
                    }
                }

                else -> {
                    view?.showError(Reinbow.app().getString(R.string.error_http))
                }
            }
            // Loading is turned off after every error branch, but only while a view is attached.
            view?.showLoading(false)
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun detachView() {
        stop() // Make sure to do not make any more calls to the API
        view = null
    }

}
