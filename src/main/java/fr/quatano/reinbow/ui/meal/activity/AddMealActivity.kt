/*
 * Form screen that builds a meal from a name, a type, a description, a date and time, and a list
 * of aliments and recipes, then hands it to AddMealPresenterImpl through validateData. The meal's
 * moment is held in mealCalendar, which is set from the intent, the pickers or the meal being
 * edited, and validation reads it back through the two text views that show it. Chosen food comes
 * back from the search and detail screens through onActivityResult into foodItemsAdapter. A
 * favorites row is paged with PaginateListener, and the presenter fills a suggestions row. After a
 * creation the summary screen opens, and its answer either returns the meal to the caller or
 * refills the form.
 */
package fr.quatano.reinbow.ui.meal.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.activity.BaseActivity
import fr.quatano.reinbow.base.ui.activity.initToolBar
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.remote.response.MealResponse
import fr.quatano.reinbow.data.util.MealApiType
import fr.quatano.reinbow.data.util.getAPIDateWithTime
import fr.quatano.reinbow.ui.aliment.activity.AlimentDetailActivity
import fr.quatano.reinbow.ui.article.adapter.PaginateListener
import fr.quatano.reinbow.ui.home.adapter.HomeAlimentAdapter
import fr.quatano.reinbow.ui.home.fragment.CalendarFragment
import fr.quatano.reinbow.ui.home.fragment.MealSummaryFragment
import fr.quatano.reinbow.ui.meal.contract.AddMealPresenter
import fr.quatano.reinbow.ui.meal.contract.AddMealView
import fr.quatano.reinbow.ui.meal.presenter.AddMealPresenterImpl
import fr.quatano.reinbow.ui.recette.activity.RecipeDetailActivity

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Creates a meal, or edits the one passed in "key_meal". With KEY_IS_DUPLICATE_MEAL the meal passed
 * is copied into a new one. The caller gets the meal back in "key_meal" with RESULT_OK.
 */
class AddMealActivity : BaseActivity<AddMealPresenter>(), AddMealView {

    companion object {
        /**
         * Request code shared by the search screen and both detail screens, so onActivityResult
         * reads a selected aliment or recipe from any of them in the same way.
         */
        const val REQUEST_CODE_ADD_FOOD = 1300
        /**
         * Request code of the summary opened after a creation; its answer decides between
         * returning to the caller and refilling the form.
         */
        const val REQUEST_CODE_MEAL_SUMMARY = 2400
    }

    /**
     * -1 while the meal does not exist yet.
     */
    private var mealId = -1
    /**
     * True when the passed meal is copied into a new one. setMealData then keeps mealId at -1, and
     * the toolbar shows the add title instead of the edit one.
     */
    private var isDuplicatingMeal = false
    /**
     * The meal to edit or duplicate. It is replaced by the summary's meal when the summary asks
     * for an edit or a duplicate.
     */
    private var meal: MealResponse? = null
    /**
     * The meal's moment, starting at the current instant. The pickers, the intent and setMealData
     * change it, and showMealDate renders it into the fields that validation reads.
     */
    private val mealCalendar: Calendar = Calendar.getInstance()

    /**
     * Rows of the meal itself: its items are the list sent on validation, so a row removed here
     * leaves the meal.
     */
    private lateinit var foodItemsAdapter: HomeAlimentAdapter
    private lateinit var favoritesAdapter: HomeAlimentAdapter
    private lateinit var suggestionsAdapter: HomeAlimentAdapter
    /**
     * Declared lateinit and set in initUi, so addFavoriteListToCurrent relies on initUi having run
     * first.
     */
    private lateinit var paginateListener: PaginateListener

    /**
     * Reads the intent extras into meal, isDuplicatingMeal and mealCalendar; initUi uses the first
     * two to choose the title and fill the form.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_meal)

        intent?.let {
            meal = it.getParcelableExtra("key_meal")
            isDuplicatingMeal = it.getBooleanExtra(MealSummaryFragment.KEY_IS_DUPLICATE_MEAL, false)
            // The calendar sends the day without zero padding, e.g. "2020-3-7"; the time of day
            // stays the current one.
            it.getStringExtra(CalendarFragment.KEY_MEAL_DATE_TO_ADD)?.let { date ->
                SimpleDateFormat("yyyy-M-d", Locale.getDefault()).parse(date)?.let { day ->
                    val dayCalendar = Calendar.getInstance().apply { time = day }
                    // Copies only year, month and day, so hour and minute stay as they were;
                    // setMealData may later override the whole value with the meal's own date.
                    mealCalendar.set(
                        dayCalendar.get(Calendar.YEAR),
                        dayCalendar.get(Calendar.MONTH),
                        dayCalendar.get(Calendar.DAY_OF_MONTH)
                    )
                }
            }
        }
    }

    override fun initPresenter(): AddMealPresenter = AddMealPresenterImpl(this)

    override fun initUi() {
        // The edit title appears only for an existing meal that is not being duplicated; a new or
        // duplicated meal gets the add title.
        initToolBar(
            this, findViewById<Toolbar>(R.id.toolbar), true,
            getString(if (meal != null && !isDuplicatingMeal) R.string.edit_meal_title else R.string.add_meal_title)
        )

        // Food items of the meal
        foodItemsAdapter = HomeAlimentAdapter(R.layout.row_add_meal_aliment, true, object : HomeAlimentAdapter.IAlimentOrRecipeCallBack {
            // Removing a row only changes the adapter; nothing reaches the presenter until the
            // meal is validated.
            override fun onAlimentOrRecipeRemoved(foodType: FoodType) {
                foodItemsAdapter.removeAliment(foodType)
            }
        })
        findViewById<RecyclerView>(R.id.rvMealFoodItems).apply {
            layoutManager = LinearLayoutManager(this@AddMealActivity, RecyclerView.VERTICAL, false)
            adapter = foodItemsAdapter
        }

        // Favorite aliments, loaded page by page
        favoritesAdapter = HomeAlimentAdapter(R.layout.row_aliment_suggestion, false, object : HomeAlimentAdapter.IAlimentOrRecipeCallBack {
            // A click and a details request on a favorite both open the detail screen, where the
            // quantity to add is chosen.
            override fun onAlimentOrRecipeClicked(foodType: FoodType) {
                openFoodDetail(foodType)
            }

            override fun onAlimentDetailsRequest(foodType: FoodType) {
                openFoodDetail(foodType)
            }
        })
        val favoritesLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Page 1 is requested by initUi itself. This listener asks for page 2 onwards as the
        // favorites row nears its end and ignores the item count and view it also receives.
        paginateListener = PaginateListener(favoritesLayoutManager) { page, _, _ ->
            presenter.getFavoriteAliments(page)
        }
        findViewById<RecyclerView>(R.id.rvFavoriteAliments).apply {
            layoutManager = favoritesLayoutManager
            adapter = favoritesAdapter
            addOnScrollListener(paginateListener)
        }

        // Recipe suggestions
        suggestionsAdapter = HomeAlimentAdapter(R.layout.row_aliment_suggestion_without_add_button, false, object : HomeAlimentAdapter.IAlimentOrRecipeCallBack {
            override fun onAlimentOrRecipeClicked(foodType: FoodType) {
                openFoodDetail(foodType)
            }
        })
        findViewById<RecyclerView>(R.id.rvRecipeSuggestions).apply {
            layoutManager = LinearLayoutManager(this@AddMealActivity, RecyclerView.HORIZONTAL, false)
            adapter = suggestionsAdapter
        }

        // Date and time
        findViewById<TextView>(R.id.tvMealDate).setOnClickListener {
            // The dialog opens on the meal's current day; its month is zero-based like Calendar's,
            // so it goes straight into set while the time of day is kept.
            DatePickerDialog(this, { _, year, month, dayOfMonth ->
                mealCalendar.set(year, month, dayOfMonth)
                showMealDate()
            }, mealCalendar.get(Calendar.YEAR), mealCalendar.get(Calendar.MONTH), mealCalendar.get(Calendar.DAY_OF_MONTH)).show()
        }
        findViewById<TextView>(R.id.tvMealTime).setOnClickListener {
            // The 24-hour picker matches the "HH:mm" text that validation reads back.
            TimePickerDialog(this, { _, hourOfDay, minute ->
                mealCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                mealCalendar.set(Calendar.MINUTE, minute)
                showMealDate()
            }, mealCalendar.get(Calendar.HOUR_OF_DAY), mealCalendar.get(Calendar.MINUTE), true).show()
        }

        // Add an aliment or a recipe through the search screen
        findViewById<Button>(R.id.btnAddFoodToMeal).setOnClickListener {
            // The request code is also passed as an extra; the screen's answer is read in
            // onActivityResult.
            val intent = Intent(this, AlimentSearchActivity::class.java)
            intent.putExtra("key_request_code", REQUEST_CODE_ADD_FOOD)
            startActivityForResult(intent, REQUEST_CODE_ADD_FOOD)
        }

        findViewById<Button>(R.id.btnValidateMeal).setOnClickListener {
            // The date sent is rebuilt from the displayed texts, e.g. "07 March 2020 12:30",
            // through getAPIDateWithTime, so the formats in showMealDate must stay in step with
            // it. mealId stays -1 until the meal exists.
            presenter.validateData(
                isDuplicatingMeal,
                findViewById<EditText>(R.id.edMealName).text.toString(),
                getSelectedMealType(),
                findViewById<EditText>(R.id.edMealDescription).text.toString(),
                "${findViewById<TextView>(R.id.tvMealDate).text} ${findViewById<TextView>(R.id.tvMealTime).text}"
                    .getAPIDateWithTime(),
                foodItemsAdapter.items,
                mealId
            )
        }

        // setMealData writes into foodItemsAdapter, so it must come after the adapters are built;
        // the first page of favorites is requested afterwards.
        setMealData()
        presenter.getFavoriteAliments(1)
    }

    /**
     * Fills the form with the meal to edit or duplicate, if any.
     */
    private fun setMealData() {
        // A new meal has nothing to fill, and only the date fields are refreshed below.
        meal?.let {
            // A duplicated meal is created as a new one.
            mealId = if (isDuplicatingMeal) -1 else it.id ?: -1
            findViewById<EditText>(R.id.edMealName).setText(it.name ?: "")
            findViewById<EditText>(R.id.edMealDescription).setText(it.description ?: "")
            // A meal type outside the four known values leaves the radio group as it was.
            when (it.meal_type) {
                MealApiType.BREAKFAST.value -> findViewById<RadioGroup>(R.id.rgMealType).check(R.id.rbBreakfast)
                MealApiType.LUNCH.value -> findViewById<RadioGroup>(R.id.rgMealType).check(R.id.rbLunch)
                MealApiType.DINNER.value -> findViewById<RadioGroup>(R.id.rgMealType).check(R.id.rbDinner)
                MealApiType.COLLATION.value -> findViewById<RadioGroup>(R.id.rgMealType).check(R.id.rbSnack)
            }
            // The stored date must read "yyyy-MM-dd HH:mm", e.g. "2020-03-07 12:30". It replaces
            // the whole calendar, including any day sent by the calendar screen.
            it.date?.let { date ->
                SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(date)?.let { parsedDate ->
                    mealCalendar.time = parsedDate
                }
            }
            // Replaces the rows already in the form, so refilling from the summary drops the
            // previous list.
            foodItemsAdapter.items = it.foodList ?: listOf()
        }
        // Runs even without a meal, so the fields show the current moment or the passed day.
        showMealDate()
    }

    /**
     * The date is shown as "dd MMMM yyyy" and the time as "HH:mm", the form read back by
     * getAPIDateWithTime.
     */
    private fun showMealDate() {
        findViewById<TextView>(R.id.tvMealDate).text =
            SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(mealCalendar.time)
        findViewById<TextView>(R.id.tvMealTime).text =
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(mealCalendar.time)
    }

    /**
     * The API value of the checked meal type, or an empty string when none is checked.
     */
    private fun getSelectedMealType(): String {
        // A radio id not among the four gives the empty string.
        return when (findViewById<RadioGroup>(R.id.rgMealType).checkedRadioButtonId) {
            R.id.rbBreakfast -> MealApiType.BREAKFAST.value
            R.id.rbLunch -> MealApiType.LUNCH.value
            R.id.rbDinner -> MealApiType.DINNER.value
            R.id.rbSnack -> MealApiType.COLLATION.value
            else -> ""
        }
    }

    /**
     * Opens the aliment or recipe detail to choose the quantity to add to the meal.
     */
    private fun openFoodDetail(foodType: FoodType) {
        // The presenter keeps the item that was opened, while the detail screen's answer is read
        // from the result intent.
        presenter.selectedSuggestionToAdd = foodType
        // Any type other than "aliment" opens as a recipe. A recipe detail gets the whole
        // FoodType, while an aliment detail only gets its id, or -1 when the food is missing.
        val intent = if (foodType.type == "aliment") {
            Intent(this, AlimentDetailActivity::class.java).apply {
                putExtra("key_aliment_id", foodType.food?.id ?: -1)
                putExtra("key_add_to_meal", true)
            }
        } else {
            Intent(this, RecipeDetailActivity::class.java).apply {
                putExtra("key_add_to_meal", true)
                putExtra("key_selected_recipe", foodType)
            }
        }
        // This uses the same request code as the search, so the detail's answer is added to the
        // meal the same way.
        startActivityForResult(intent, REQUEST_CODE_ADD_FOOD)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled screen, or one with no data, leaves the form unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return

        when (requestCode) {
            REQUEST_CODE_ADD_FOOD -> {
                // An aliment answer wins over a recipe answer when both extras are present;
                // neither one being present adds nothing.
                val foodType = data.getParcelableExtra<FoodType>("key_selected_aliment")
                    ?: data.getParcelableExtra<FoodType>("key_selected_recipe")
                foodType?.let { foodItemsAdapter.insertAliment(it) }
            }
            REQUEST_CODE_MEAL_SUMMARY -> {
                val mealResponse = data.getParcelableExtra<MealResponse>("key_meal")
                // Only an explicit false duplicate flag returns to the caller. A missing flag
                // means an edit and true means a duplicate; both refill the form, and setMealData
                // turns a duplicate into a new meal.
                if (data.hasExtra(MealSummaryFragment.KEY_IS_DUPLICATE_MEAL) &&
                    !data.getBooleanExtra(MealSummaryFragment.KEY_IS_DUPLICATE_MEAL, false)
                ) {
                    // Validated in the summary: the meal goes back to the caller.
                    setResult(Activity.RESULT_OK, Intent().apply { putExtra("key_meal", mealResponse) })
                    finish()
                } else {
                    // Edit or duplicate from the summary: the form is filled with that meal.
                    meal = mealResponse
                    isDuplicatingMeal = data.getBooleanExtra(MealSummaryFragment.KEY_IS_DUPLICATE_MEAL, false)
                    setMealData()
                }
            }
        }
    }

    /**
     * Both lists are kept on the presenter and shown in full, replacing what the two rows held.
     */
    override fun updateFavoriteAndSuggestionList(alimentFavoriteList: List<FoodType>, recipeSuggestionList: List<FoodType>) {
        presenter.alimentFavoriteList = alimentFavoriteList
        presenter.recipeSuggestionList = recipeSuggestionList
        favoritesAdapter.items = alimentFavoriteList
        suggestionsAdapter.items = recipeSuggestionList
    }

    /**
     * Handles a later page of favorites. The page count lets the listener stop at the last page,
     * and the new items are appended to the presenter's list and inserted into the row one by one.
     */
    override fun addFavoriteListToCurrent(alimentFavoriteList: List<FoodType>, totalPageAvailable: Int) {
        paginateListener.setTotalPageAvailable(totalPageAvailable)
        presenter.alimentFavoriteList = presenter.alimentFavoriteList + alimentFavoriteList
        alimentFavoriteList.forEach { favoritesAdapter.insertAliment(it) }
    }

    override fun showMealTypeExistsError() {
        showError(getString(R.string.meal_type_exists_error))
    }

    /**
     * The new meal is shown in the summary, opened from the add-meal flow so that it hands the meal
     * back here.
     */
    override fun onAddMealSuccess(mealId: Int) {
        // The meal now exists: validating again updates it.
        this.mealId = mealId
        // Cleared so a later validation of this same meal is not treated as a duplicate again.
        isDuplicatingMeal = false
        val intent = Intent(this, MealSummaryActivity::class.java)
        intent.putExtra("key_meal_id", mealId)
        intent.putExtra("extras_is_from_add_meal", true)
        // The summary's answer comes back under REQUEST_CODE_MEAL_SUMMARY and is handled in
        // onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_MEAL_SUMMARY)
    }

    /**
     * An update goes straight back to the caller with the updated meal, without passing through
     * the summary.
     */
    override fun onUpdateMealSuccess(mealResponse: MealResponse) {
        setResult(Activity.RESULT_OK, Intent().apply { putExtra("key_meal", mealResponse) })
        finish()
    }

    override fun showLoading(isLoading: Boolean) {
        findViewById<ProgressBar>(R.id.pbAddMeal).visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes the screen without setting a result.
        if (item.itemId == android.R.id.home)
            this.finish()
        // Returns false even for the up arrow, leaving the item to other handlers.
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter from this view after the activity's own teardown.
        presenter.detachView()
    }
}
