/*
 * Shows one recipe detail fragment, built from the Parcelable passed under "key_selected_recipe".
 * The fragment reports back through onRecipe and onRecipeRated. On back, if the recipe was rated
 * and the activity was not opened as a sub-recipe, it sets RESULT_OK with the food type and a
 * rating flag before finishing.
 */
package fr.quatano.reinbow.ui.recette.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import androidx.fragment.app.Fragment

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.activity.BaseActivity
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.ui.recette.contract.RecipeDetailActivityPresenter
import fr.quatano.reinbow.ui.recette.contract.RecipeDetailActivityView
import fr.quatano.reinbow.ui.recette.fragment.RecipeDetailFragment
import fr.quatano.reinbow.ui.recette.presenter.RecipeDetailActivityPresenterImpl

class RecipeDetailActivity : BaseActivity<RecipeDetailActivityPresenter>(),
    RecipeDetailActivityView,
    RecipeDetailFragment.OnRecipeListener {


    /**
     * Set once by onRecipeRated and never reset.
     */
    private var isRecipeRated: Boolean = false
    /**
     * Only onRecipe assigns this. If the recipe is rated before onRecipe runs, reading it on back
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var foodType: FoodType
    /**
     * When true, no result is set, so the caller gets the default RESULT_CANCELED even after a
     * rating.
     */
    private var isSubRecipe: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipe_detail)
    }

    override fun initPresenter(): RecipeDetailActivityPresenter {
        return RecipeDetailActivityPresenterImpl(this)
    }

    override fun initUi() {
        // Without the extra, no fragment is added, and back then takes the empty-container branch.
        intent?.extras?.getParcelable<Parcelable>("key_selected_recipe")?.let { foodType ->
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.flRecipeDetail,
                    RecipeDetailFragment.newInstance(foodType),
                    RecipeDetailFragment::class.java.simpleName
                )
                .addToBackStack(RecipeDetailFragment::class.java.simpleName)
                .commit()
        }
        // The hasExtra check keeps the field false when the extra is absent.
        if (intent.hasExtra("key_sub_recipe")) {
            isSubRecipe = intent.getBooleanExtra("key_sub_recipe", false)
        }
    }

    val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.flRecipeDetail)

    override fun onBackPressed() {
        currentFragment?.run {
            if (tag == RecipeDetailFragment::class.java.simpleName) {
                if (isRecipeRated && !isSubRecipe) {
                    setResult(
                        Activity.RESULT_OK, Intent().apply {
                            putExtra("key_selected_recipe", foodType)
                            // The extra's value is the key string itself, so callers can only test
                            // that it is present.
                            putExtra("key_rate_recipe", "key_rate_recipe")
                        }
                    )
                }
                finish()
            } else {
                supportFragmentManager.popBackStack()
            }
        } ?: run {
            // Same result logic as the tagged branch, for when the container is empty.
            if (isRecipeRated && !isSubRecipe) {
                setResult(
                    Activity.RESULT_OK, Intent().apply {
                        putExtra("key_selected_recipe", foodType)
                        putExtra("key_rate_recipe", "key_rate_recipe")
                    }
                )
            }
            finish()
        }
    }

    override fun onRecipe(foodType: FoodType) {
        this.foodType = foodType
    }

    override fun onRecipeRated() {
        isRecipeRated = true
    }
}
