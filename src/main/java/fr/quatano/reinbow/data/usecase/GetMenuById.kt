/*
 * Fetches one menu by id straight from the webservice manager rather than a repository,
 * subscribing on the IO scheduler and observing on the Android main thread.
 */
package fr.quatano.reinbow.data.usecase

import fr.quatano.reinbow.base.data.usecase.UseCase
import fr.quatano.reinbow.data.manager.IWebserviceManager
import fr.quatano.reinbow.data.manager.WebserviceManager
import fr.quatano.reinbow.data.model.entity.Menu
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GetMenuById (private val menuId: Int) : UseCase<Single<Menu>> {

    /**
     * Typed as IWebserviceManager but bound to WebserviceManager itself, so every instance of this
     * class uses the same manager.
     */
    private val webserviceManager: IWebserviceManager = WebserviceManager

    override fun execute(): Single<Menu> {
        return webserviceManager.getMenuById(menuId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
