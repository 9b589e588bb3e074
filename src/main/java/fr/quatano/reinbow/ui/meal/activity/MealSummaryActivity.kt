/*
 * Shows one meal's summary by adding a MealSummaryFragment, built from the key_meal_id intent
 * extra, to the flMealSummary container. Back handling works like the aliment search screen: the
 * activity finishes when the summary fragment is on top, and otherwise the back stack is popped.
 */
package fr.quatano.reinbow.ui.meal.activity

import android.os.Bundle
import android.view.MenuItem

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.activity.BaseActivity
import fr.quatano.reinbow.ui.home.fragment.MealSummaryFragment
import fr.quatano.reinbow.ui.meal.contract.MealSummaryPresenter
import fr.quatano.reinbow.ui.meal.contract.MealSummaryView
import fr.quatano.reinbow.ui.meal.presenter.MealSummaryPresenterImpl

class MealSummaryActivity : BaseActivity<MealSummaryPresenter>(), MealSummaryView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meal_summary)
    }

    override fun initPresenter(): MealSummaryPresenter = MealSummaryPresenterImpl(this)

    override fun initUi() {
        // The fragment's simple class name is both its tag and its back-stack name, and
        // onBackPressed relies on that. A missing extras bundle throws here.
        this.supportFragmentManager.beginTransaction()
            .add(
                R.id.flMealSummary,
                MealSummaryFragment.newInstance(intent?.extras!!.getInt("key_meal_id")),
                MealSummaryFragment::class.simpleName
            )
            .addToBackStack(MealSummaryFragment::class.simpleName)
            .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home)
            this.finish()
        // Home finishes the activity, but false is returned in every case, so normal menu handling
        // still goes on.
        return false
    }

    override fun onBackPressed() {
        val fragment = this.supportFragmentManager.findFragmentById(R.id.flMealSummary)
        if (fragment != null) {
            if (fragment.tag == MealSummaryFragment::class.simpleName)
                finish()
            else
                supportFragmentManager.popBackStack()
        } else
            finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }
}
