/*
 * Puts an AlimentSearchingFragment in the flAlimentSearch container and passes it the request code
 * from the launching intent. Back closes the whole screen when that fragment is on top, rather
 * than stepping back through fragments. The toolbar home button also ends the activity. The
 * presenter is built with this activity as its view and is detached when the activity is
 * destroyed.
 */
package fr.quatano.reinbow.ui.meal.activity

import android.os.Bundle
import android.view.MenuItem

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.activity.BaseActivity
import fr.quatano.reinbow.ui.aliment.fragment.AlimentSearchingFragment
import fr.quatano.reinbow.ui.meal.contract.AlimentAndReceipeSearchPresenter
import fr.quatano.reinbow.ui.meal.contract.AlimentAndReceipeSearchView
import fr.quatano.reinbow.ui.meal.presenter.AlimentAndReceipeSearchPresenterImpl

class AlimentSearchActivity : BaseActivity<AlimentAndReceipeSearchPresenter>(), AlimentAndReceipeSearchView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aliment_search)
    }

    override fun initPresenter(): AlimentAndReceipeSearchPresenter = AlimentAndReceipeSearchPresenterImpl(this)

    override fun initUi() {
        // The fragment's simple class name is used as both its tag and its back-stack name, and
        // onBackPressed compares against that tag, so the two must stay the same. The intent
        // extras are force-unwrapped, so starting this activity without extras throws.
        this.supportFragmentManager.beginTransaction()
            .add(
                R.id.flAlimentSearch,
                AlimentSearchingFragment.newInstance(
                    title = "Ajout aliment",
                    requestType = intent?.extras!!.getInt("key_request_code"),
                    isSearchAll = true,
                    analyticsScreenName = "Ajout aliment"
                ),
                AlimentSearchingFragment::class.simpleName
            )
            .addToBackStack(AlimentSearchingFragment::class.simpleName)
            .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home)
            this.finish()
        return false
    }

    override fun onBackPressed() {
        val fragment = this.supportFragmentManager.findFragmentById(R.id.flAlimentSearch)
        if (fragment != null) {
            if (fragment.tag == AlimentSearchingFragment::class.simpleName)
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
