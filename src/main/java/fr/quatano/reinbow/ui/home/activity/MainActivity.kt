/*
 * Runs the home screen as a bottom navigation bar over one fragment container, flMain. Selecting a
 * tab builds that tab's fragment and replaces the container content, tagging it with the menu
 * title. Recipe details are added on top, and the back handler reads the top fragment's tag to
 * choose between finishing, popping or letting the fragment step back. Intent extras pick the
 * starting tab: a boolean asks for articles, while ARG_TYPE (with ARG_ID) opens recipes and is
 * handed to that fragment once.
 */
package fr.quatano.reinbow.ui.home.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.bottomnavigation.BottomNavigationView

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.activity.BaseActivity
import fr.quatano.reinbow.base.ui.activity.applyFontForMenuItem
import fr.quatano.reinbow.base.ui.activity.getMuliBold
import fr.quatano.reinbow.base.ui.activity.setStatusBarColor
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.data.util.RequestCodes
import fr.quatano.reinbow.ui.aliment.fragment.AlimentFragment
import fr.quatano.reinbow.ui.article.fragment.ArticlesFragment
import fr.quatano.reinbow.ui.home.contract.MainPresenter
import fr.quatano.reinbow.ui.home.contract.MainView
import fr.quatano.reinbow.ui.home.fragment.TodayFragment
import fr.quatano.reinbow.ui.home.presenter.MainPresenterImpl
import fr.quatano.reinbow.ui.profile.fragment.ProfileBiologicalSummaryFragment
import fr.quatano.reinbow.ui.profile.fragment.ProfileFragment
import fr.quatano.reinbow.ui.profile.fragment.ProfileTreatmentFragment
import fr.quatano.reinbow.ui.recette.IRecipeDetailCallBack
import fr.quatano.reinbow.ui.recette.fragment.RecipeDetailFragment
import fr.quatano.reinbow.ui.recette.fragment.RecipeFragment
import fr.quatano.reinbow.ui.view.PopView

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity<MainPresenter>(), MainView,
    BottomNavigationView.OnNavigationItemSelectedListener,
    IRecipeDetailCallBack,
    RecipeDetailFragment.OnRecipeListener {

    // Item id of the last selected tab. It starts at 0, which matches no generated resource id, so
    // the first selection always loads a fragment.
    private var currentItem: Int = 0
    private var shouldOpenArticles = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getIntentExtras(intent)
        setContentView(R.layout.activity_main)
        // Stored for static access through the companion; reading instance before any onCreate
        // throws.
        instance = this

        // The listener is attached before the selection, so selecting menu_today runs
        // onNavigationItemSelected and loads TodayFragment.
        bottomNavigationView.setOnNavigationItemSelectedListener(this)
        bottomNavigationView.selectedItemId = R.id.menu_today
    }


    private fun getIntentExtras(intent: Intent) {
        val extras = intent.extras
        // Absent extras or key give false.
        shouldOpenArticles = extras?.getBoolean(OPEN_ARTICLES_EXTRA) ?: false
    }


    override fun initPresenter(): MainPresenter = MainPresenterImpl(this)

    override fun initUi() {
        val menu = bottomNavigationView.menu
        for (i in 0 until bottomNavigationView.menu.size()) {
            val menuItem: MenuItem = menu.getItem(i)
            applyFontForMenuItem(this, menuItem, getMuliBold(this), -1)
        }
        openArticlesViewIfNeeded()
    }

    /**
     * Selects the articles tab if requested, otherwise the recipes tab when a recipe type was passed.
     */
    private fun openArticlesViewIfNeeded() {
        if (shouldOpenArticles) {
            bottomNavigationView.selectedItemId = R.id.menu_articles
        } else {
            if (intent.hasExtra(ARG_TYPE)) {
                // Posted rather than set directly, so the recipes tab is selected after the
                // current message, not during this call.
                bottomNavigationView.post { bottomNavigationView.selectedItemId = R.id.menu_recettes }
            }
        }

    }

    // The new intent replaces the stored one, so the articles flag and the ARG_TYPE check both
    // read it.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            setIntent(it)
            getIntentExtras(intent)
            openArticlesViewIfNeeded()
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // dismiss all popups
        PopView.dismissAll()
        // Popups are dismissed and the status bar reset on every selection, including a reselect
        // of the current tab.
        setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimaryDark))

        // Reselecting the shown tab returns false and keeps the existing fragment.
        if (currentItem == item.itemId) return false
        currentItem = item.itemId
        val fragment = try {
            getFragmentForItemId(item)
        } catch (e: Exception) {
            e.printStackTrace()
            // Reached for an item id with no fragment; returning false leaves the tab unselected.
            return false
        }
        // The tag is the menu title, which onBackPressed compares with the menu string resources.
        // The titles must equal those strings for back on a tab to finish the activity.
        supportFragmentManager.beginTransaction()
            .replace(R.id.flMain, fragment, item.title.toString())
            .addToBackStack(fragment::class.java.simpleName) // add to backstack
            .commit()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request RequestCodes.CREATE_OR_EDIT_MEAL is forwarded only while TodayFragment is shown.
        if (requestCode == RequestCodes.CREATE_OR_EDIT_MEAL && resultCode == Activity.RESULT_OK && getCurrentFragment() is TodayFragment) {
            (getCurrentFragment() as TodayFragment).onActivityResult(requestCode, resultCode, data)
        }
    }


    override fun onBackPressed() {
        supportFragmentManager.findFragmentById(R.id.flMain)?.let {
            when (it.tag) {
                // A tab's root fragment finishes the activity instead of popping, so back from any
                // tab exits rather than walking through earlier tabs.
                getString(R.string.menu_home_today),
                getString(R.string.menu_home_aliments),
                getString(R.string.menu_home_recettes),
                getString(R.string.menu_home_article),
                getString(R.string.menu_home_profile)
                -> finish()
                ProfileBiologicalSummaryFragment::class.simpleName -> {
                    val prof = it as ProfileBiologicalSummaryFragment
                    // Pops only when the fragment has no inner pages left; otherwise the fragment
                    // goes back one page.
                    if (prof.pageHistory.isEmpty()) supportFragmentManager.popBackStack()
                    else prof.onBackPressed()
                }
                ProfileTreatmentFragment::class.simpleName -> {
                    val prof = it as ProfileTreatmentFragment
                    if (prof.pageHistory.isEmpty()) supportFragmentManager.popBackStack()
                    else prof.onBackPressed()
                }
                RecipeDetailFragment::class.simpleName -> {
                    (it as RecipeDetailFragment).closeWithIntent()
                    supportFragmentManager.popBackStack()
                }
                else -> supportFragmentManager.popBackStack()
            }
        } ?: run {
            // No fragment in the container finishes the activity.
            finish()
        }
    }

    override fun openRecipeDetailFragment(recipe: RecipeResponse) {
        // Uses add rather than replace, so the recipe list stays underneath. The same slide
        // animations play on enter, exit and pop. The tag and back stack name are the class simple
        // name that onBackPressed matches.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right)
            .add(R.id.flMain, RecipeDetailFragment.newInstance(recipe), RecipeDetailFragment::class.simpleName)
            .addToBackStack(RecipeDetailFragment::class.simpleName)
            .commit()
    }

    override fun onRecipe(foodType: FoodType) {
    }

    override fun getFragmentForItemId(item: MenuItem): Fragment {
        return when (item.itemId) {
            R.id.menu_today -> TodayFragment.newInstance()
            R.id.menu_aliment -> AlimentFragment.newInstance()
            // Copies ARG_TYPE and ARG_ID into the new fragment's arguments. It then removes them
            // from the intent, so a later reselect of recipes or a later openArticlesViewIfNeeded
            // does not apply them again. ARG_ID reads 0 when absent.
            R.id.menu_recettes -> RecipeFragment.newInstance().apply {
                if (intent.hasExtra(ARG_TYPE)) {
                    val bundle = Bundle()
                    bundle.putString(ARG_TYPE, intent.extras?.getString(ARG_TYPE))
                    intent.extras?.let { bundle.putInt(ARG_ID, it.getInt(ARG_ID)) }
                    arguments = bundle

                    intent.removeExtra(ARG_TYPE)
                    intent.removeExtra(ARG_ID)
                }
            }
            R.id.menu_articles -> ArticlesFragment()
            R.id.menu_profile -> ProfileFragment.newInstance()
            else -> throw Exception("This itemId doesn't correspond to a fragment")
        }
    }

    override fun getCurrentFragment(): Fragment? {
        // Returns the fragment most recently added to flMain, for example a recipe detail shown
        // over the recipe list.
        return supportFragmentManager.findFragmentById(R.id.flMain)
    }

    override fun onRecipeRated() {

    }

    override fun onAlimentAddedSuccess(requestCode: Int, data: Intent?) {
        // Deferred to a later message on the current thread's looper, and the TodayFragment check
        // runs at that time, not at call time.
        Handler().post {
            if (getCurrentFragment() is TodayFragment)
                (getCurrentFragment() as TodayFragment).onAlimentAddedSuccess(requestCode, data)
        }
    }

    fun moveArticleView(){
       val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // The view may be missing, for example before the layout is set, so the tab change is
        // skipped then. Otherwise selecting articles runs the listener like a tap.
        if (bottomNavigationView != null){
            bottomNavigationView.selectedItemId = R.id.menu_articles
        }
    }

    companion object {
        lateinit var instance : MainActivity
        const val ARG_TYPE = "arg_type"
        const val ARG_TYPE_RECIPE = "arg_type_recipe"
        const val ARG_TYPE_MENU = "arg_type_menu"
        const val ARG_ID = "arg_id"


        /**
         * Boolean extra read by getIntentExtras, from both the first intent and any later one.
         */
        const val OPEN_ARTICLES_EXTRA = "open_articles"
    }


}
