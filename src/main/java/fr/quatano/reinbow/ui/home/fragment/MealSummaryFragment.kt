/*
 * Shows the nutritional summary of one meal and lets the user validate, duplicate or edit it. The
 * fragment reads a meal id from its arguments and a flag from the host activity's intent, then
 * initUi asks the presenter for that meal. The overridden MealSummaryFragmentView methods fill
 * each section: title and text, intake arrows and circles, the food list, the drink glass and the
 * loading spinner. The isFromAddMeal flag decides whether validate, duplicate and edit send
 * presenter.meal back to the calling activity or open AddMealActivity with it.
 */
package fr.quatano.reinbow.ui.home.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager

import fr.quatano.reinbow.R
import fr.quatano.reinbow.Reinbow
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.initToolBar
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.remote.response.MealResponse
import fr.quatano.reinbow.data.util.HKDailyObjectiveHome
import fr.quatano.reinbow.data.util.MealApiType
import fr.quatano.reinbow.data.util.RequestCodes
import fr.quatano.reinbow.data.util.getFormattedDate
import fr.quatano.reinbow.data.util.getLocale
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.data.util.setArrowGraphData
import fr.quatano.reinbow.data.util.setCircleObjectiveDataHome
import fr.quatano.reinbow.data.util.setCircularObjectiveColor
import fr.quatano.reinbow.data.util.setColor
import fr.quatano.reinbow.ui.home.activity.MainActivity
import fr.quatano.reinbow.ui.home.adapter.HomeAlimentAdapter
import fr.quatano.reinbow.ui.home.contract.MealSummaryFragmentPresenter
import fr.quatano.reinbow.ui.home.contract.MealSummaryFragmentView
import fr.quatano.reinbow.ui.home.presenter.MealSummaryFragmenPresenterImpl
import fr.quatano.reinbow.ui.meal.activity.AddMealActivity
import kotlinx.android.synthetic.main.fragment_repas_intake_detail.*
import kotlinx.android.synthetic.main.fragment_repas_intake_detail.view.*

class MealSummaryFragment : BaseFragment<MealSummaryFragmentPresenter>(), MealSummaryFragmentView {

    // Defaults to -1 when no argument was supplied, and is passed unchanged to
    // presenter.getMealData.
    private var mealId = -1
    // Read from the host activity's intent, not from the fragment arguments; true shows the
    // validate button and makes validate, duplicate and edit return a result instead of opening
    // AddMealActivity.
    private var isFromAddMeal = false

    companion object {
        /**
         * Stores the id under "key_meal_id"; onCreateView reads that same key with the same -1
         * default, so the key and default must stay in step.
         */
        fun newInstance(mealId: Int = -1): MealSummaryFragment {
            val fragment =
                MealSummaryFragment()
            val bundle = Bundle()
            bundle.putInt("key_meal_id", mealId)
            fragment.arguments = bundle;
            return fragment
        }

        /**
         * validateMeal puts this extra on both the result intent and the AddMealActivity intent,
         * true for the duplicate button and false for validate.
         */
        const val KEY_IS_DUPLICATE_MEAL = "KEY_IS_DUPLICATE_MEAL"
    }

    // Fills mealId and isFromAddMeal before returning the view; initUi sends mealId to the
    // presenter, so it relies on this having run first.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        arguments?.let {
            mealId = it.getInt("key_meal_id", -1)
        }
        // A missing intent or extra leaves isFromAddMeal false.
        activity?.intent?.let {
            isFromAddMeal = it.getBooleanExtra("extras_is_from_add_meal", false)
        }

        //needed for menu edit
        setHasOptionsMenu(true)

        // Passing false leaves attaching the view to the fragment machinery rather than adding it
        // to the container here.
        return inflater.inflate(R.layout.fragment_repas_intake_detail, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Tracks the screen on every resume, not only on first display.
        requireActivity().onAnalyticsForScreenTracking("Apports d'un repas")
    }

    // The presenter gets this fragment as its view.
    override fun initPresenter() = MealSummaryFragmenPresenterImpl(this)

    override fun initUi() {

        // The empty title is a placeholder that setMealData replaces once data arrives.
        initToolBar(this, toolbar, true, "")
        presenter.getMealData(mealId)
    }

    // For a COLLATION meal (case-insensitive match) the title is "name du dd/MM/yyyy"; for others
    // the format adds "à" and an empty string, so it ends with "à ". A null date throws at the !!.
    override fun setMealData(mealResponse: MealResponse) {

        // title
        if (mealResponse.meal_type.equals(MealApiType.COLLATION.value, ignoreCase = true)) {
            toolbar.title = String.format(
                "%s %s %s",
                mealResponse.name,
                "du",
                getFormattedDate(
                    mealResponse.date!!,
                    "yyyy-MM-dd",
                    "dd/MM/yyyy",
                    resources.getLocale()
                )
            )
        } else
            toolbar.title = String.format(
                "%s %s %s %s",
                mealResponse.name,
                "du",
                getFormattedDate(
                    mealResponse.date!!,
                    "yyyy-MM-dd",
                    "dd/MM/yyyy",
                    resources.getLocale()
                ),
                "à",
                ""
            )

        // name
        tvNameValue.text = mealResponse.name
        // description
        layNameDescription.tvDescriptionValue.text = mealResponse.description ?: ""
    }

    // Returns early when nutritionalDay is null, leaving llDataView as it was. Past that check
    // every nutrient and objective is dereferenced with !!, so a null dailyObjectives or nutrient
    // throws NullPointerException.
    override fun setIntakeData(mealResponse: MealResponse) {

        if (mealResponse.nutritionalDay == null)
            return

        llDataView.visibility = View.VISIBLE

        // arrow
        val caloriesDailyObjective = HKDailyObjectiveHome(
            Reinbow.app().getString(R.string.home_calories),
            mealResponse.nutritionalDay!!.calories!!.toDouble(),
            mealResponse.dailyObjectives!!.calories!!.toDouble(),
            Reinbow.app().getString(R.string.unit_kcal),
            ""
        )
        // Calories and proteins are built with the shorter constructor and an empty fifth
        // argument, then go to the two arrow graphs.
        val proteinsDailyObjective = HKDailyObjectiveHome(
            Reinbow.app().getString(R.string.home_proteins),
            mealResponse.nutritionalDay!!.proteins!!.toDouble(),
            mealResponse.dailyObjectives!!.proteins!!.toDouble(),
            Reinbow.app().getString(R.string.unit_g),
            ""
        )

        layIntake.arrowGraph1.setArrowGraphData(caloriesDailyObjective)
        layIntake.arrowGraph2.setArrowGraphData(proteinsDailyObjective)

        // circle graph
        layCircularObjective1.setCircularObjectiveColor(R.color.greeny_blue)
        layCircularObjective2.setCircularObjectiveColor(R.color.purply)
        layCircularObjective3.setCircularObjectiveColor(R.color.windows_blue)
        layCircularObjective4.setCircularObjectiveColor(R.color.avocado)
        layCircularObjective5.setCircularObjectiveColor(R.color.marigold)

        // Phosphore, potassium and sodium use MODE_MAX with the "max" label and are compared with
        // the maxPhosphore, maxPotassium and maxSodium objectives.
        val phosphoreDailyObjective = HKDailyObjectiveHome(
            Reinbow.app().getString(R.string.home_phosphore_label),
            mealResponse.nutritionalDay!!.phosphore!!.toDouble(),
            mealResponse.dailyObjectives!!.maxPhosphore!!.toDouble(),
            Reinbow.app().getString(R.string.unit_mg),
            Reinbow.app().getString(R.string.max),
            HKDailyObjectiveHome.MODE_MAX
        )
        val potassiumDailyObjective = HKDailyObjectiveHome(
            Reinbow.app().getString(R.string.home_potassium_label),
            mealResponse.nutritionalDay!!.potassium!!.toDouble(),
            mealResponse.dailyObjectives!!.maxPotassium!!.toDouble(),
            Reinbow.app().getString(R.string.unit_mg),
            Reinbow.app().getString(R.string.max),
            HKDailyObjectiveHome.MODE_MAX
        )
        val sodiumDailyObjective = HKDailyObjectiveHome(
            Reinbow.app().getString(R.string.home_sodium_label),
            mealResponse.nutritionalDay!!.sodium!!.toDouble(),
            mealResponse.dailyObjectives!!.maxSodium!!.toDouble(),
            Reinbow.app().getString(R.string.unit_mg),
            Reinbow.app().getString(R.string.max),
            HKDailyObjectiveHome.MODE_MAX
        )

        // Carbohydrates and lipids use MODE_OBJECTIVE with the objective label and are compared
        // with plain target values.
        val glucidesDailyObjective = HKDailyObjectiveHome(
            Reinbow.app().getString(R.string.home_glucides_label),
            mealResponse.nutritionalDay!!.carbohydrates!!.toDouble(),
            mealResponse.dailyObjectives!!.carbohydrates!!.toDouble(),
            Reinbow.app().getString(R.string.unit_g),
            Reinbow.app().getString(R.string.home_objective),
            HKDailyObjectiveHome.MODE_OBJECTIVE
        )
        val lipidesDailyObjective = HKDailyObjectiveHome(
            Reinbow.app().getString(R.string.home_lipdides_label),
            mealResponse.nutritionalDay!!.lipids!!.toDouble(),
            mealResponse.dailyObjectives!!.lipids!!.toDouble(),
            Reinbow.app().getString(R.string.unit_g),
            Reinbow.app().getString(R.string.home_objective),
            HKDailyObjectiveHome.MODE_OBJECTIVE
        )

        layCircularObjective1.setCircleObjectiveDataHome(phosphoreDailyObjective)
        layCircularObjective2.setCircleObjectiveDataHome(potassiumDailyObjective)
        layCircularObjective3.setCircleObjectiveDataHome(sodiumDailyObjective)
        layCircularObjective4.setCircleObjectiveDataHome(glucidesDailyObjective)
        layCircularObjective5.setCircleObjectiveDataHome(lipidesDailyObjective)

        // INVISIBLE hides the icon but keeps its space in the layout, unlike GONE.
        layIntake.imageView.visibility = View.INVISIBLE
        layIntake.tvTitleIntake.text = getString(R.string.nutrition_contribution_label)

        // Cloning copies the parent's current constraints, so applyTo changes only the three
        // connections set below and keeps the rest.
        val set = ConstraintSet()
        val layoutConstraint = layIntake.constraintLayIntakeSection
        val parentLayout = layoutConstraint.parent as ConstraintLayout
        set.clone(parentLayout)

        // pin to the parent's end, start and top
        set.connect(layoutConstraint.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 24)
        // The margins given to connect are raw pixels: 24 at the end, 0 at the start and 32 at the
        // top, not scaled by density.
        set.connect(layoutConstraint.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
        set.connect(layoutConstraint.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 32)
        set.applyTo(parentLayout)

        // Horizontal padding comes from a dimension resource, while the bottom 8 is a raw pixel
        // value.
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_normal)
        layIntake.constraintLayIntakeSection.setPadding(padding, 0, padding, 8)
    }

    // Restyles the shared meals card for read-only display, hiding its buttons and flattening it,
    // before attaching the food list.
    override fun setAlimentRecipesAddedList(mealResponse: MealResponse) {
        layTodayMeals.tvMealsSectionTitle.setColor(R.color.red_pink)

        // setTitle
        layTodayMeals.tvMealsSectionTitle.text = getString(R.string.added_aliments)

        val adapter = HomeAlimentAdapter(R.layout.row_home_aliment, false, object : HomeAlimentAdapter.IAlimentOrRecipeCallBack {
            override fun onAlimentOrRecipeClicked(foodType: FoodType) {

            }

            override fun onAlimentOrRecipeRemoved(foodType: FoodType) {

            }
        }
        )

        // recycler view
        layTodayMeals.recyclerMealsSection.setPadding(0, 0, 0, 0)
        // The adapter and layout manager are set before the items, so the cast below always finds
        // a HomeAlimentAdapter.
        layTodayMeals.recyclerMealsSection.adapter = adapter
        layTodayMeals.recyclerMealsSection.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // Hide btn
        layTodayMeals.btnMealsSectionIntake.visibility = View.GONE
        layTodayMeals.btnMealsSectionAddAliment.visibility = View.GONE
        layTodayMeals.btnMealsSectionAddAliment.visibility = View.GONE
        layTodayMeals.ivMealsSectionClose.visibility = View.GONE
        (layTodayMeals as CardView).cardElevation = 0F
        (layTodayMeals as CardView).radius = 0F

        // Items are assigned only when foodList is non-null; otherwise the adapter keeps its
        // initial items.
        mealResponse.foodList?.let { foodList ->

            // set adapter
            (layTodayMeals.recyclerMealsSection.adapter as HomeAlimentAdapter)
                .items = foodList
        }
    }

    // Values are divided by 1000 before reaching the glass, e.g. drink 1500 with maxDrink 2000
    // gives 1.5 of 2.0. Unlike setIntakeData there is no null check: a null nutritionalDay, drink,
    // dailyObjectives or maxDrink throws at the !!.
    override fun setDrinkData(mealResponse: MealResponse) {

        llDataView.visibility = View.VISIBLE
        layDrink.glassGraph.setCurrentValue(mealResponse.nutritionalDay?.drink!!.toFloat() / 1000)
        layDrink.glassGraph.setMaxValue(mealResponse.dailyObjectives?.maxDrink!!.toFloat() / 1000)

        layDrink.drinkDivider.visibility = View.GONE

        layDrink.button.visibility = View.GONE

        //IF FROM ADD MEAL SHOW VALIDATE
        if (isFromAddMeal)
            // Only this line depends on the flag; the duplicate button below is shown in both
            // flows.
            layDrink.btnValidate.visibility = View.VISIBLE
        layDrink.btnDuplicateMeal.visibility = View.VISIBLE

        // Both buttons go through validateMeal and differ only in the duplicate flag.
        layDrink.btnValidate.setOnClickListener {
            validateMeal(false)
        }

        layDrink.btnDuplicateMeal.setOnClickListener {
            validateMeal(true)
        }
    }

    // Uses presenter.meal, so it expects the presenter to hold a meal by the time a button is
    // pressed.
    private fun validateMeal(isDuplicateMeal: Boolean) {
        if (isFromAddMeal) {
            val intent = Intent().apply {
                putExtra("key_meal", presenter.meal)
                putExtra(KEY_IS_DUPLICATE_MEAL, isDuplicateMeal)
            }
            // setResult must come before finish so the caller receives RESULT_OK and the extras.
            activity!!.setResult(Activity.RESULT_OK, intent)
            activity!!.finish()
        } else {
            // Not from the add-meal flow: open AddMealActivity with this meal. Request code
            // RequestCodes.CREATE_OR_EDIT_MEAL is the same one the edit menu uses.
            val intent = Intent(activity!!, AddMealActivity::class.java)
            intent.apply {
                putExtra("key_meal", presenter.meal)
                putExtra(KEY_IS_DUPLICATE_MEAL, isDuplicateMeal)
            }
            // Started from the activity, not the fragment, so the result goes to the host
            // activity's onActivityResult; the back press then leaves this screen.
            activity!!.startActivityForResult(intent, RequestCodes.CREATE_OR_EDIT_MEAL)
            activity!!.onBackPressed()
        }
    }

    // Clearing first drops items added earlier by the activity or other fragments, so only this
    // fragment's menu shows.
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.menu_meal_summary, menu)
    }

    // In the normal flow, edit casts the host to MainActivity, so this fragment must be hosted
    // there or the cast throws.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // Toolbar up arrow behaves like the system back button.
            android.R.id.home -> activity?.onBackPressed()
            R.id.menu_edit -> {
                if (!isFromAddMeal) {
                    val intent = Intent(activity!!, AddMealActivity::class.java)
                    intent.putExtra("key_meal", presenter.meal)
                    activity!!.startActivityForResult(intent, RequestCodes.CREATE_OR_EDIT_MEAL)
                    (activity as MainActivity).supportFragmentManager.popBackStack()
                } else {
                    val intent = Intent()
                    intent.putExtra("key_meal", presenter.meal)
                    activity!!.setResult(Activity.RESULT_OK, intent)
                    activity!!.finish()
                }
            }
        }

        // Returns the superclass result even for items handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun showLoading(isLoading: Boolean) {
        // Toggles only the spinner; the other views keep their visibility.
        if (isLoading) pbMealSummary.visibility =
            View.VISIBLE
        else pbMealSummary.visibility =
            View.GONE
    }

    // Detaches the view from the presenter when the fragment is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }
}
