/*
 * Fetches all menus straight from the webservice manager, subscribing on the IO scheduler and
 * observing on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.manager.IWebserviceManager
import fr.quatano.reinbow.data.manager.WebserviceManager
import fr.quatano.reinbow.data.model.entity.Menu
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetMenus : UseCase<Single<List<Menu>>> {

    /**
     * Bound to WebserviceManager as a value through the IWebserviceManager type, so every call
     * goes to that one shared manager.
     */
    private val webserviceManager: IWebserviceManager = WebserviceManager

    override fun execute(): Single<List<Menu>> {
        return webserviceManager.getMenus()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
