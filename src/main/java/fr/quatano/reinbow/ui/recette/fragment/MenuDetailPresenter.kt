/*
 * Loads one menu by id for the detail screen and sends favorite add and remove requests for its
 * recipes. start fetches the menu and pushes its name and recipes to MenuDetailView, turning null
 * fields into empty values. Every subscription goes into the compositeDisposable from
 * BasePresenter. Errors are only logged and leave the view as it was.
 */
package fr.quatano.reinbow.ui.recette.fragment

import android.util.Log

import fr.quatano.reinbow.base.ui.presenter.BasePresenter
import fr.quatano.reinbow.data.usecase.AddFavoriteRecipe
import fr.quatano.reinbow.data.usecase.DeleteFavoriteRecipe
import fr.quatano.reinbow.data.usecase.GetMenuById

import io.reactivex.rxkotlin.plusAssign

class MenuDetailPresenter(
  private val view: MenuDetailView, private val menuId: Int
) : BasePresenter<MenuDetailView>(view) {

  companion object {
    private const val TAG = "MenuDetailPresenter"
  }

  override fun start() {
    compositeDisposable += GetMenuById(menuId).execute()
      .subscribe(
        { menuResponse ->
          view.upgradeMenuName(menuResponse.name.orEmpty())
          view.onMenuDetailsFetch(menuResponse.recipes.orEmpty())
        }, { error ->
          Log.e(TAG, "start: ", error)
        }
      )
  }


  fun addItemToFavorites(recipeId: Int) {
    // The favorite request is held alongside any pending menu fetch or earlier favorite toggle.
    compositeDisposable += AddFavoriteRecipe(recipeId).execute()
      .subscribe({}, { error ->
        Log.e(TAG, "addItemToFavorites: ", error)
      })

  }

  /**
   * Success needs no handling, and a failure is only logged, so the view is not told either way.
   */
  fun removeItemFromFavorite(recipeId: Int) {
    compositeDisposable += DeleteFavoriteRecipe(recipeId).execute()
      .subscribe({}, { error ->
        Log.e(TAG, "removeItemFromFavorite: ", error)
      })

  }
}
