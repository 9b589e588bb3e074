/*
 * Fetches all menus on each start and drives the list screen's loading indicator around the
 * request. The indicator turns on when the single is subscribed and off after success or error. On
 * success the menus reach the view before the indicator is hidden. An error is only logged.
 */
package fr.quatano.reinbow.ui.recette.fragment

import android.util.Log

import fr.quatano.reinbow.data.model.entity.Menu
import fr.quatano.reinbow.data.usecase.GetMenus

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class MenuListPresenterImpl(private val view: MenuListView) : MenuListPresenter(view) {

  companion object {
    private const val TAG = "MenuListPresenter"
  }

  override fun start() {
    GetMenus().execute()
      .subscribe(
        object : SingleObserver<List<Menu>> {
          override fun onSuccess(t: List<Menu>) {
            view.onMenusFetched(t)
            view.showLoading(false)
          }

          override fun onSubscribe(d: Disposable) {
            view.showLoading(true)
          }

          override fun onError(e: Throwable) {
            Log.e(TAG, "onError: ", e)
            view.showLoading(false)
          }
        }
      )
  }
}
