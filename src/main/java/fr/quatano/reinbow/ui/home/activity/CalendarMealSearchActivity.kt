/*
 * Shows the calendar meal search screen, with this activity as the view of a
 * CalendarMealSearchActivityPresenterImpl. The layout is set once in onCreate, but screen tracking
 * runs in onResume, so the screen is logged again each time it returns to the foreground.
 */
package fr.quatano.reinbow.ui.home.activity

import android.os.Bundle

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.activity.BaseActivity
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.ui.home.contract.CalendarMealSearchActivityPresenter
import fr.quatano.reinbow.ui.home.contract.CalendarMealSearchActivityView
import fr.quatano.reinbow.ui.home.presenter.CalendarMealSearchActivityPresenterImpl

class CalendarMealSearchActivity : BaseActivity<CalendarMealSearchActivityPresenter>(), CalendarMealSearchActivityView {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar_meal_search)
    
    
    }
    
    override fun onResume() {
        super.onResume()
        // Passes this activity as the context, along with a fixed screen label.
        onAnalyticsForScreenTracking(this, "Recherche calendrier")
    }
    
    override fun initPresenter(): CalendarMealSearchActivityPresenter = CalendarMealSearchActivityPresenterImpl(this)
    
    override fun initUi() {
    }
}
