/*
 * Hosts a stack of fragments in the flFrigo container. initUi adds the fridge fragment as the
 * root, and the callback methods add the recipe results, food search and recipe detail fragments
 * on top of it, each pushed onto the back stack. Back navigation pops one entry unless the visible
 * fragment carries the fridge fragment's tag, in which case the activity finishes. When a food is
 * added from the search, the activity first pops back and then hands the result to the fridge
 * fragment in a posted message. The presenter is detached in onDestroy.
 */
package fr.quatano.reinbow.ui.recette.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.fragment.app.Fragment

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.activity.BaseActivity
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.remote.response.RecipeResponse
import fr.quatano.reinbow.data.util.RequestCodes
import fr.quatano.reinbow.ui.aliment.fragment.AlimentSearchingFragment
import fr.quatano.reinbow.ui.recette.IRecipeDetailCallBack
import fr.quatano.reinbow.ui.recette.contract.FridgeActivityPresenter
import fr.quatano.reinbow.ui.recette.contract.FridgeActivityView
import fr.quatano.reinbow.ui.recette.fragment.FridgeFragment
import fr.quatano.reinbow.ui.recette.fragment.RecipeDetailFragment
import fr.quatano.reinbow.ui.recette.fragment.RecipeFridgeFragment
import fr.quatano.reinbow.ui.recette.fragment.RecipeResultsFragment
import fr.quatano.reinbow.ui.recette.presenter.FridgeActivityPresenterImpl

class FridgeActivity : BaseActivity<FridgeActivityPresenter>(),
    FridgeActivityView,
    FridgeFragment.IFridgeCallBack,
    IRecipeDetailCallBack,
    RecipeDetailFragment.OnRecipeListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_frigo)
    }

    override fun initPresenter(): FridgeActivityPresenter {
        return FridgeActivityPresenterImpl(this)
    }

    /**
     * The root fragment is also put on the back stack, so onBackPressed checks its tag and
     * finishes rather than popping it.
     */
    override fun initUi() {
        supportFragmentManager.beginTransaction()
            .add(R.id.flFrigo, FridgeFragment.newInstance(), FridgeFragment::class.java.simpleName)
            .addToBackStack(FridgeFragment::class.java.simpleName)
            .commit()
    }

    /**
     * findFragmentById returns the fragment most recently added to the container, which is the top
     * of this add-only stack.
     */
    override val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.flFrigo)

    /**
     * The four animations cover enter, exit, pop enter and pop exit. add rather than replace keeps
     * the fridge fragment alive underneath.
     */
    override fun openRecipeResults() {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_right,
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
            .add(
                R.id.flFrigo,
                RecipeFridgeFragment.newInstance(),
                RecipeFridgeFragment::class.java.simpleName
            )
            .addToBackStack(RecipeFridgeFragment::class.java.simpleName)
            .commit()
    }

    /**
     * This entry is tagged with RecipeResultsFragment's name, not the search fragment's.
     * onBackPressed only compares against FridgeFragment's tag, so back pops this entry like any
     * other.
     */
    override fun openAlimentList() {
        supportFragmentManager.beginTransaction()
            .add(
                R.id.flFrigo,
                AlimentSearchingFragment.newInstance(
                    getString(R.string.toolbar_title_frigo),
                    RequestCodes.ADD_ALIMENT_TO_FRIGO_FROM_SEARCH,
                    analyticsScreenName = "Ajout aliment"
                ),
                RecipeResultsFragment::class.java.simpleName
            )
            .addToBackStack(RecipeResultsFragment::class.java.simpleName)
            .commit()
    }

    /**
     * Stacked above whatever is showing, so back returns to the list the recipe was picked from.
     */
    override fun openRecipeDetailFragment(recipe: RecipeResponse) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_right,
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
            .add(
                R.id.flFrigo,
                RecipeDetailFragment.newInstance(recipe),
                RecipeDetailFragment::class.java.simpleName
            )
            .addToBackStack(RecipeDetailFragment::class.java.simpleName)
            .commit()
    }

    /**
     * popBackStack only schedules the pop. Posting defers the type check until after the search
     * fragment is gone, so that currentFragment can be the fridge fragment. If another fragment is
     * on top at that point, the result is dropped.
     */
    override fun onAlimentAddedSuccess(requestCode: Int, data: Intent?) {
        onBackPressed()
        Handler().post {
            if (currentFragment is FridgeFragment) {
                val fridgeFragment = currentFragment as FridgeFragment
                fridgeFragment.callOnActivityResult(requestCode, data)
            }
        }
    }

    /**
     * The decision uses the top fragment's tag. With the fridge fragment alone, back finishes.
     * With recipe results above it, back pops one entry and the fridge fragment shows again.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.flFrigo)
        fragment?.run {
            if (tag == FridgeFragment::class.java.simpleName) {
                finish()
            } else {
                supportFragmentManager.popBackStack()
            }
        } ?: run {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    companion object {
        fun openFridgeActivity(activity: Activity) {
            // The activity is started for a result with request code RequestCodes.FRIGO, which the
            // caller must match in its result handling.
            activity.startActivityForResult(
                Intent(activity, FridgeActivity::class.java),
                RequestCodes.FRIGO
            )
        }
    }

    /**
     * Both RecipeDetailFragment.OnRecipeListener callbacks are no-ops in this host, so no result
     * is set from here.
     */
    override fun onRecipe(foodType: FoodType) {
    }

    override fun onRecipeRated() {
    }
}
