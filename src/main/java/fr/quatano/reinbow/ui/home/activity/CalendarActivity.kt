/*
 * Hosts the calendar screen. The activity sets the activity_calendar layout after the base setup
 * in onCreate, builds a CalendarActivityPresenterImpl with itself as the view, and leaves initUi
 * empty.
 */
package fr.quatano.reinbow.ui.home.activity

import android.os.Bundle

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.activity.BaseActivity
import fr.quatano.reinbow.ui.home.contract.CalendarActivityPresenter
import fr.quatano.reinbow.ui.home.contract.CalendarActivityView
import fr.quatano.reinbow.ui.home.presenter.CalendarActivityPresenterImpl

class CalendarActivity : BaseActivity<CalendarActivityPresenter>(), CalendarActivityView {
    override fun initUi() {
    }

    override fun initPresenter(): CalendarActivityPresenter = CalendarActivityPresenterImpl(this)
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar)
    }
}
