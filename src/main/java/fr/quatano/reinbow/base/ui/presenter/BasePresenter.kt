package fr.quatano.reinbow.base.ui.presenter

import fr.quatano.reinbow.base.ui.activity.BaseView
import io.reactivex.disposables.CompositeDisposable

/**
 * The view is not kept here: each subclass declares its own.
 */
abstract class BasePresenter<V : BaseView>(view: V?) {

    val compositeDisposable = CompositeDisposable()

    open fun start() {}

    /**
     * Disposes the running subscriptions; the presenter can be started again.
     */
    fun stop() {
        compositeDisposable.clear()
    }
}
