package fr.quatano.reinbow.ui.home.contract

import fr.quatano.reinbow.base.ui.presenter.BasePresenter

/**
 * MVP Presenter for View MainActivity
 */
abstract class MainPresenter(view: MainView): BasePresenter<MainView>(view)
