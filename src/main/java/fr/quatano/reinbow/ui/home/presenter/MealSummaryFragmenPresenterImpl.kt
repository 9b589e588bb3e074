/*
 * Fetches one meal through the GetMeal use case and hands it to the attached meal summary view.
 * getMealData turns on the loader, subscribes, and adds the subscription to the inherited
 * compositeDisposable. On success it caches the response in meal and calls the view's setters in a
 * fixed order. Failures go to showError, which chooses a localized message.
 */
package fr.quatano.reinbow.ui.home.presenter

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.data.model.entity.DailyObjectives
import fr.quatano.reinbow.data.model.remote.response.MealResponse
import fr.quatano.reinbow.data.usecase.GetMeal
import fr.quatano.reinbow.ui.home.contract.MealSummaryFragmentPresenter
import fr.quatano.reinbow.ui.home.contract.MealSummaryFragmentView

/**
 * Handles meal summary action.
 *
 * @property view  : the attached [MealSummaryFragmentView].
 */
class MealSummaryFragmenPresenterImpl(private var view: MealSummaryFragmentView?) :
    MealSummaryFragmentPresenter(view) {

    override fun start() {

    }

    /**
     * The loader is switched off on both the success and the error path. A null response only
     * hides the loader and updates nothing else.
     */
    override fun getMealData(mealId: Int) {
        view?.showLoading(true)
        compositeDisposable.add(
            GetMeal(mealId).execute().subscribe(
                { meal: MealResponse? ->
                    view?.showLoading(false)
                    meal?.let {
                        this.meal = it
                        view?.setMealData(it)
                        view?.setAlimentRecipesAddedList(it)
                        // Placeholder objectives when none are returned.
                        it.dailyObjectives ?: run {
                            // setMealData and setAlimentRecipesAddedList above have already
                            // received the meal with its original null objectives. Only
                            // setIntakeData and setDrinkData below see this filled-in object, and
                            // the assignment also changes the cached meal.
                            it.dailyObjectives = DailyObjectives(0.01,
                                0.01,
                                0.01,
                                0.01,
                                0.01,
                                0.01,
                                0.01,
                                0.01
                            )
                        }
                        view?.setIntakeData(it)
                        view?.setDrinkData(it)
                    }
                }, { error ->
                    showError(error)
                })
        )
    }

    fun showError(error: Throwable) {
        view?.let {
            // Only an exact "No connection" message selects the no-connection text. Any other
            // message, including null, falls back to the HTTP error text. Nothing happens when no
            // view is attached.
            if (error.message == "No connection")
                view?.showError(Reinbow.app().getString(R.string.error_no_connection))
            else
                view?.showError(Reinbow.app().getString(R.string.error_http))

            view?.showLoading(false)
        }
    }

    /**
     * Detaching delegates to the base presenter's stop().
     */
    override fun detachView() {
        stop()
    }
}
