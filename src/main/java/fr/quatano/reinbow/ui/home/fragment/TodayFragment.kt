package fr.quatano.reinbow.ui.home.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton

import es.dmoral.toasty.Toasty

import fr.quatano.reinbow.R
import fr.quatano.reinbow.base.ui.fragment.BaseFragment
import fr.quatano.reinbow.base.ui.fragment.initToolBar
import fr.quatano.reinbow.base.ui.fragment.showAlert
import fr.quatano.reinbow.base.ui.listener.IAlertDialogCallBack
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.entity.Meals
import fr.quatano.reinbow.data.model.entity.User
import fr.quatano.reinbow.data.model.remote.response.MealResponse
import fr.quatano.reinbow.data.model.remote.response.NutritionalDayResponse
import fr.quatano.reinbow.data.model.remote.response.NutritionalDetailsResponse
import fr.quatano.reinbow.data.util.AlertDialogType
import fr.quatano.reinbow.data.util.D
import fr.quatano.reinbow.data.util.HKDailyObjectiveHome
import fr.quatano.reinbow.data.util.MealApiType
import fr.quatano.reinbow.data.util.RequestCodes
import fr.quatano.reinbow.data.util.getFormattedAPIDate
import fr.quatano.reinbow.data.util.getLocale
import fr.quatano.reinbow.data.util.getMealByType
import fr.quatano.reinbow.data.util.onAnalyticsForScreenTracking
import fr.quatano.reinbow.data.util.setArrowGraphData
import fr.quatano.reinbow.data.util.setCircleObjectiveDataHome
import fr.quatano.reinbow.data.util.setCircularObjectiveColor
import fr.quatano.reinbow.data.util.setTodayDateTitle
import fr.quatano.reinbow.ui.aliment.activity.AlimentDetailActivity
import fr.quatano.reinbow.ui.aliment.fragment.AlimentSearchingFragment
import fr.quatano.reinbow.ui.components.ArrowGraph
import fr.quatano.reinbow.ui.components.GlassGraph
import fr.quatano.reinbow.ui.home.activity.CalendarActivity
import fr.quatano.reinbow.ui.home.activity.MainActivity
import fr.quatano.reinbow.ui.home.adapter.HomeAlimentAdapter
import fr.quatano.reinbow.ui.home.adapter.HomeMealsAdapter
import fr.quatano.reinbow.ui.home.contract.HomeMealsAdapterPresenter
import fr.quatano.reinbow.ui.home.contract.HomePresenter
import fr.quatano.reinbow.ui.home.contract.HomeView
import fr.quatano.reinbow.ui.home.presenter.HomeMealsAdapterPresenterImpl
import fr.quatano.reinbow.ui.home.presenter.HomePresenterImpl
import fr.quatano.reinbow.ui.meal.activity.AddMealActivity
import fr.quatano.reinbow.ui.recette.activity.RecipeDetailActivity
import fr.quatano.reinbow.ui.view.PopView

import java.io.Serializable
import java.util.Locale

/**
 * Home screen showing the current day's objectives, drinks and meals, as computed by the [HomePresenter]
 * from the [NutritionalDayResponse] retrieved from the server.
 *
 * It also opens the [DrinkSearchFragment], the [MealSummaryFragment] and the [AlimentSearchingFragment]
 * on top of itself.
 */
class TodayFragment : BaseFragment<HomePresenter>(), HomeView {

    /**
     * A cached instance of the [NutritionalDayResponse]
     */
    lateinit var nutritionalDayResponse: NutritionalDayResponse

    /**
     * A PopupWindow, dismissed when the fragment is paused
     */
    lateinit var popupWindow: PopupWindow

    override fun onResume() {
        super.onResume()
        onAnalyticsForScreenTracking(requireActivity(), "Home")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this call, onCreateOptionsMenu is not invoked and the calendar item does not
        // appear.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_today, container, false)
    }

    /**
     * Initializes the custom toolbar by using the common code of [initToolBar]
     *
     * @param view [View] created in [onCreateView]
     * @param savedInstanceState [Bundle] that contains the current Fragment state, if at some point the
     * system destroyed the [Fragment] and then recreated it
     * @see [TodayFragment.initUi]
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The empty title given here is replaced by the date title set in initUi.
        initToolBar(this, requireView().findViewById(R.id.toolbar), false, "")
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        return inflater.inflate(R.menu.menu_today, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // RequestCodes.OPEN_CALENDAR matches the calendar branch of onActivityResult.
            R.id.menu_calendar -> startActivityForResult(
                Intent(requireActivity(), CalendarActivity::class.java),
                RequestCodes.OPEN_CALENDAR
            )
        }
        // The base implementation is still called after the calendar is launched, and its result
        // is returned.
        return super.onOptionsItemSelected(item)
    }

    override fun initPresenter(): HomePresenter {
        return HomePresenterImpl(this)
    }

    /**
     * Initializes the UI of the activity and its components.
     *
     * @see [TodayFragment.initRecyclerViews]
     * @see [setTodayDateTitle]
     * @see [getFormattedAPIDate]
     * @see [HomePresenter.getNutritionalDay]
     * @see [HomePresenter.getUser]
     */
    override fun initUi() {
        // The same locale is used for the toolbar title and for parsing it back below.
        val locale = getLocale(resources)

        // Setting toolbar title according to today's date
        requireView().findViewById<Toolbar>(R.id.toolbar).setTodayDateTitle(locale)

        // Set nested scroll view listener
        requireView().findViewById<NestedScrollView>(R.id.svContent)
            .setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ -> })

        // Initializing the drinks/aliments/recipes and meals recyclerviews
        initRecyclerViews()

        // The small spacing is used for the left and right padding, and the medium spacing for the
        // bottom.
        val recyclerMealPadding = resources.getDimensionPixelSize(R.dimen.spacing_small)

        // Setting the padding of the intake section
        val layIntake = requireView().findViewById<View>(R.id.layIntake)
        val constraintLayIntakeSection = layIntake.findViewById<ConstraintLayout>(R.id.constraintLayIntakeSection)
        constraintLayIntakeSection.setPadding(
            recyclerMealPadding,
            0,
            recyclerMealPadding,
            resources.getDimensionPixelSize(R.dimen.spacing_medium)
        )

        // Initializing the circular objectives colors
        val layCircularObjective1 = requireView().findViewById<View>(R.id.layCircularObjective1)
        // This initial colour order is repeated in showPlaceHolder(false) when the placeholder is
        // hidden.
        layCircularObjective1.setCircularObjectiveColor(R.color.greeny_blue)
        val layCircularObjective2 = requireView().findViewById<View>(R.id.layCircularObjective2)
        layCircularObjective2.setCircularObjectiveColor(R.color.purply)
        val layCircularObjective3 = requireView().findViewById<View>(R.id.layCircularObjective3)
        layCircularObjective3.setCircularObjectiveColor(R.color.windows_blue)
        val layCircularObjective4 = requireView().findViewById<View>(R.id.layCircularObjective4)
        layCircularObjective4.setCircularObjectiveColor(R.color.avocado)
        val layCircularObjective5 = requireView().findViewById<View>(R.id.layCircularObjective5)
        layCircularObjective5.setCircularObjectiveColor(R.color.marigold)

        // Handle click on fabHome
        requireView().findViewById<FloatingActionButton>(R.id.fabHome).setOnClickListener {
            // RequestCodes.CREATE_OR_EDIT_MEAL matches the branch of onActivityResult that reloads
            // the day when the added meal is on the displayed date.
            startActivityForResult(Intent(activity, AddMealActivity::class.java), RequestCodes.CREATE_OR_EDIT_MEAL)
        }

        // The API date is obtained by parsing back the title just set by setTodayDateTitle. The
        // title's format must therefore match "EEEE d MMMM yyyy" in the same locale. It is set
        // before the requests below are issued.
        presenter.setTodayDate(
            requireView().findViewById<Toolbar>(R.id.toolbar).title.toString()
                .getFormattedAPIDate("EEEE d MMMM yyyy", locale)
        )
        presenter.getNutritionalDay()
        presenter.getUser()
    }

    override fun showNetworkConnectivityToast() {
        Toasty.error(requireContext(), "Erreur de connexion, veuillez réessayer plus tard", Toast.LENGTH_SHORT).show()
    }

    /**
     * Sets up the IRC info using the provided [User] model
     *
     * @param user : a [User] containing the IRC info
     */
    override fun onGetUser(user: User) {
        requireView().findViewById<View>(R.id.layDrink)?.let { view ->
            view.findViewById<GlassGraph>(R.id.glassGraph)?.let { glassGraph ->
                glassGraph.setIRC(user.ircInfo?.isIRC == true)
            }
        }
    }

    /**
     * Initializes the drinks and meals recyclerviews and their adapters
     *
     * @see [TodayFragment.initUi]
     */
    private fun initRecyclerViews() {
        // Setting up the drink/aliment/recipe recyclerview and its adapter
        val drinkAdapter = HomeAlimentAdapter(
            R.layout.row_home_aliment,
            true, object : HomeAlimentAdapter.IAlimentOrRecipeCallBack {
                override fun onAlimentOrRecipeClicked(foodType: FoodType) {

                }

                override fun onAlimentDetailsRequest(foodType: FoodType) {
                    super.onAlimentDetailsRequest(foodType)
                }

                override fun onAlimentOrRecipeRemoved(foodType: FoodType) {
                    // Food types other than "aliment" and "recipe" are ignored.
                    when (foodType.type) {
                        "aliment" -> presenter.deleteAlimentFromNutritionalDay(foodType)
                        "recipe" -> presenter.deleteRecipeFromNutritionalDay(foodType)
                    }
                }

            })

        requireView().findViewById<View>(R.id.layDrink).findViewById<RecyclerView>(R.id.recyclerDrinks).apply {
            // The list sits inside the svContent NestedScrollView, so only the outer view scrolls.
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@TodayFragment.context, RecyclerView.VERTICAL, false)
            adapter = drinkAdapter
            (adapter as HomeAlimentAdapter).items = mutableListOf()
        }

        requireView().findViewById<View>(R.id.layDrink).findViewById<Button>(R.id.button).apply {
            setOnClickListener {
                // The fragment is added over flMain rather than replacing this one, which stays
                // underneath. The value RequestCodes.ADD_ALIMENT_OR_RECIPE_TO_NUTRITIONAL_DAY
                // matches the drink branch of onActivityResult.
                requireActivity().supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                        R.anim.slide_in_left, R.anim.slide_out_right,
                        R.anim.slide_in_left, R.anim.slide_out_right
                    )
                    .add(
                        R.id.flMain,
                        DrinkSearchFragment.newInstance(RequestCodes.ADD_ALIMENT_OR_RECIPE_TO_NUTRITIONAL_DAY),
                        DrinkSearchFragment::class.simpleName
                    )
                    .addToBackStack(AlimentSearchingFragment::class.simpleName)
                    .commit()
            }
        }


        // Setting up the meals recyclerview and its adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerMealsSection).apply {
            // Nested scrolling is off for the same reason as the drinks list: the outer
            // NestedScrollView scrolls.
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
            adapter = HomeMealsAdapter(HomeMealsAdapterPresenterImpl(this@TodayFragment))
        }
    }

    /**
     * Shows a confirmation alert for deleting a meal
     */
    override fun onCloseMealsButtonClicked() {
        showAlert(
            this, "",
            getString(R.string.alert_delete_meal_message),
            getString(R.string.delete), AlertDialogType.ALERT_TYPE_DELETE_MEAL,
            object : IAlertDialogCallBack {
                override fun onPositiveButtonClicked(requestType: Int) {
                    Toasty.info(activity!!, "Under development").show()
                }

                override fun onNegativeButtonClicked(requestType: Int) {
                }

            })
    }

    /**
     * Sends the data retrieved by the [HomeMealsAdapterPresenter] to the [HomePresenter] in order to delete
     * the selected aliment from the meal
     */
    override fun callDeleteAlimentFromMeal(mealListPosition: Int, mealId: Int, foodType: FoodType) {
        presenter.deleteAlimentFromMeal(mealListPosition, mealId, foodType)
    }

    /**
     * Sends the data retrieved by the [HomeMealsAdapterPresenter] to the [HomePresenter] in order to delete
     * the selected recipe from the meal
     */
    override fun callDeleteRecipeFromMeal(mealListPosition: Int, mealId: Int, foodType: FoodType) {
        presenter.deleteRecipeFromMeal(mealListPosition, mealId, foodType)
    }

    /**
     * Requests the circular objectives data from the [HomePresenter], then sets up the drink glass graph
     * from the cached [NutritionalDayResponse].
     *
     * @see [TodayFragment.setDailyObjectiveData] for details about the code that loads the circular objectives data
     */
    private fun setCircularObjectiveData() {
        if (::nutritionalDayResponse.isInitialized) {
            // Nothing is drawn unless the response is cached and has daily objectives.
            nutritionalDayResponse.dailyObjectives?.let {
                presenter.getDailyObjectiveData(nutritionalDayResponse)

                // A null drink list is replaced by an empty one. The glass graph is then still
                // shown and filled when there are no drinks.
                nutritionalDayResponse.liquidsConsumption =
                    nutritionalDayResponse.liquidsConsumption ?: mutableListOf()
                nutritionalDayResponse.liquidsConsumption?.let {

                    requireView().findViewById<View>(R.id.layDrink)
                        ?.findViewById<ConstraintLayout>(R.id.layoutGlassGraph)
                        ?.let { constraintLayoutGlassGraph -> constraintLayoutGlassGraph.visibility = View.VISIBLE }

                    requireView().findViewById<View>(R.id.layDrink)?.findViewById<GlassGraph>(R.id.glassGraph)
                        ?.let { glassGraph ->
                            glassGraph.setCurrentValue(nutritionalDayResponse.nutritionalDay!!.drink!!.toFloat() / 1000F)
                        }

                    requireView().findViewById<View>(R.id.layDrink)?.findViewById<GlassGraph>(R.id.glassGraph)
                        ?.let { glassGraph ->
                            glassGraph.setMaxValue(nutritionalDayResponse.dailyObjectives!!.maxDrink!!.toFloat() / 1000F)
                        }

                    // The touch listener is only set while the fragment has a Context.
                    context?.let { context ->
                        requireView().findViewById<View>(R.id.layDrink)?.findViewById<GlassGraph>(R.id.glassGraph)
                            ?.let { glassGraph ->
                                glassGraph.setOnTouchListener(
                                    context.makePopView(context.getString(R.string.profile_liquid_consumption_text))
                                )
                            }
                    }
                }
            }
        }
    }

    /**
     * Sets the circular objectives Views data using the [HKDailyObjectiveHome] objects retrieved using the
     * corresponding instance method of the [HomePresenter], and the pop views shown when they are touched.
     *
     * @param phosphoreDailyObjective : the phosphorus [HKDailyObjectiveHome]
     * @param potassiumDailyObjective : the potassium [HKDailyObjectiveHome]
     * @param sodiumDailyObjective : the sodium [HKDailyObjectiveHome]
     * @param glucidesDailyObjective : the carbohydrates [HKDailyObjectiveHome]
     * @param lipidesDailyObjective : the lipids [HKDailyObjectiveHome]
     *
     * @see [setCircleObjectiveDataHome]
     */
    override fun setDailyObjectiveData(
        phosphoreDailyObjective: HKDailyObjectiveHome,
        potassiumDailyObjective: HKDailyObjectiveHome,
        sodiumDailyObjective: HKDailyObjectiveHome,
        glucidesDailyObjective: HKDailyObjectiveHome,
        lipidesDailyObjective: HKDailyObjectiveHome
    ) {
        // Checking if the Fragment is attached to Activity
        if (::nutritionalDayResponse.isInitialized && isAdded) {
            // This requires the cached response to have daily objectives, even though the five
            // values are passed in directly.
            nutritionalDayResponse.dailyObjectives?.let {
                requireView().findViewById<View>(R.id.layCircularObjective1)
                    .setCircleObjectiveDataHome(phosphoreDailyObjective)
                requireView().findViewById<View>(R.id.layCircularObjective2)
                    .setCircleObjectiveDataHome(potassiumDailyObjective)
                requireView().findViewById<View>(R.id.layCircularObjective3)
                    .setCircleObjectiveDataHome(sodiumDailyObjective)
                requireView().findViewById<View>(R.id.layCircularObjective4)
                    .setCircleObjectiveDataHome(glucidesDailyObjective)
                requireView().findViewById<View>(R.id.layCircularObjective5)
                    .setCircleObjectiveDataHome(lipidesDailyObjective)
                // The arguments follow the order of R.string.bubble_home_text: value, unit,
                // lowercased label, percentage and maximum. The same order is used for every
                // objective and for the arrow graphs.
                context?.let { context ->
                    requireView().findViewById<View>(R.id.layCircularObjective1).setOnTouchListener(
                        context.makePopView(
                            context.getString(
                                R.string.bubble_home_text,
                                phosphoreDailyObjective.value?.D(),
                                phosphoreDailyObjective.unit,
                                phosphoreDailyObjective.measureLabel.lowercase(Locale.getDefault()),
                                phosphoreDailyObjective.percentage,
                                phosphoreDailyObjective.maximum?.D()
                            )
                        )
                    )

                    requireView().findViewById<View>(R.id.layCircularObjective2).setOnTouchListener(
                        context.makePopView(
                            context.getString(
                                R.string.bubble_home_text,
                                potassiumDailyObjective.value?.D(),
                                potassiumDailyObjective.unit,
                                potassiumDailyObjective.measureLabel.lowercase(Locale.getDefault()),
                                potassiumDailyObjective.percentage,
                                potassiumDailyObjective.maximum?.D()
                            )
                        )
                    )

                    requireView().findViewById<View>(R.id.layCircularObjective3).setOnTouchListener(
                        context.makePopView(
                            context.getString(
                                R.string.bubble_home_text,
                                sodiumDailyObjective.value?.D(),
                                sodiumDailyObjective.unit,
                                sodiumDailyObjective.measureLabel.lowercase(Locale.getDefault()),
                                sodiumDailyObjective.percentage,
                                sodiumDailyObjective.maximum?.D()
                            )
                        )
                    )

                    requireView().findViewById<View>(R.id.layCircularObjective4).setOnTouchListener(
                        context.makePopView(
                            context.getString(
                                R.string.bubble_home_text,
                                glucidesDailyObjective.value?.D(),
                                glucidesDailyObjective.unit,
                                glucidesDailyObjective.measureLabel.lowercase(Locale.getDefault()),
                                glucidesDailyObjective.percentage,
                                glucidesDailyObjective.maximum?.D()
                            )
                        )
                    )

                    requireView().findViewById<View>(R.id.layCircularObjective5).setOnTouchListener(
                        context.makePopView(
                            context.getString(
                                R.string.bubble_home_text,
                                lipidesDailyObjective.value?.D(),
                                lipidesDailyObjective.unit,
                                lipidesDailyObjective.measureLabel.lowercase(Locale.getDefault()),
                                lipidesDailyObjective.percentage,
                                lipidesDailyObjective.maximum?.D()
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * Builds the [PopView] shown when the user touches an objective View
     *
     * @param textToDisplay : the [String] displayed in the pop view
     * @return : a touch listener to be set using the [View].setOnTouchListener method
     * @see [TodayFragment.setDailyObjectiveData]
     */
    private fun Context.makePopView(textToDisplay: String): View.OnTouchListener? {
        // The background colour comes from the fragment's resources and the font from the
        // receiving Context. The !! throws if muli_bold cannot be loaded.
        return PopView
            .Builder()
            .setText(textToDisplay)
            .setBackgroundColor(
                ResourcesCompat.getColor(
                    this@TodayFragment.resources,
                    R.color.colorPrimary,
                    null
                )
            )
            .setTypeface(ResourcesCompat.getFont(this, R.font.muli_bold)!!)
            .setTextSize(14F)
            .addToStack()
            .build()
    }

    /**
     * Sets the linear objectives Views data using the [HKDailyObjectiveHome] objects retrieved using the
     * corresponding instance method of the [HomePresenter].
     *
     * @param caloriesDailyObjective : the calories [HKDailyObjectiveHome]
     * @param proteinsDailyObjective : the proteins [HKDailyObjectiveHome]
     *
     * @see [setArrowGraphData]
     * @see [TodayFragment.makePopView]
     */
    override fun setLinearObjectiveData(
        caloriesDailyObjective: HKDailyObjectiveHome,
        proteinsDailyObjective: HKDailyObjectiveHome
    ) {
        // Checking if the Fragment is attached to Activity
        if (isAdded) {
            // Setting data of linear objective 1
            requireView().findViewById<View>(R.id.layIntake).findViewById<ArrowGraph>(R.id.arrowGraph1)
                .setArrowGraphData(caloriesDailyObjective)

            // Setting data of linear objective 2
            requireView().findViewById<View>(R.id.layIntake).findViewById<ArrowGraph>(R.id.arrowGraph2)
                .setArrowGraphData(proteinsDailyObjective)

            // findViewById searches all descendants, so these are the same ArrowGraph views found
            // through layIntake above.
            context?.let { context ->
                requireView().findViewById<ArrowGraph>(R.id.arrowGraph1)
                    .setOnTouchListener(
                        context.makePopView(
                            context.getString(
                                R.string.bubble_home_text,
                                caloriesDailyObjective.value?.D(),
                                caloriesDailyObjective.unit,
                                caloriesDailyObjective.measureLabel.lowercase(Locale.getDefault()),
                                caloriesDailyObjective.percentage, caloriesDailyObjective.maximum?.D()
                            )
                        )
                    )

                requireView().findViewById<ArrowGraph>(R.id.arrowGraph2).setOnTouchListener(
                    context.makePopView(
                        context.getString(
                            R.string.bubble_home_text,
                            proteinsDailyObjective.value?.D(),
                            proteinsDailyObjective.unit,
                            proteinsDailyObjective.measureLabel.lowercase(Locale.getDefault()),
                            proteinsDailyObjective.percentage, proteinsDailyObjective.maximum?.D()
                        )
                    )
                )
            }
        }
    }

    override fun showMealSummaryFragment(mealId: Int) {
        // Ids of 0 or less belong to meals not saved yet, such as the -1 placeholders, so no
        // summary is opened for them.
        if (mealId <= 0) {
            Toasty.info(requireActivity(), "Meal has not created yet").show()
        } else {
            requireActivity().supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_left, R.anim.slide_out_right,
                    R.anim.slide_in_left, R.anim.slide_out_right
                )
                .add(R.id.flMain, MealSummaryFragment.newInstance(mealId), MealSummaryFragment::class.simpleName)
                .addToBackStack(MealSummaryFragment::class.simpleName)
                .commit()
        }
    }

    /**
     * The position and meal are stored in the presenter before the search screen opens. The result
     * branches read them back through getMealListPosition.
     */
    override fun showAlimentSearchFragment(mealListPosition: Int, meals: Meals?, requestCode: Int) {
        presenter.setMealListPosition(mealListPosition)
        presenter.setSelectedMeal(meals)
        requireActivity().supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_left, R.anim.slide_out_right,
                R.anim.slide_in_left, R.anim.slide_out_right
            )
            .add(
                R.id.flMain, AlimentSearchingFragment
                    .newInstance(
                        getString(R.string.toolbar_title_add_aliment), requestCode, -1,
                        isSearchAll = true, analyticsScreenName = "Ajout aliment"
                    ),
                AlimentSearchingFragment::class.simpleName
            )
            .addToBackStack(AlimentSearchingFragment::class.simpleName)
            .commit()
    }

    override fun openAlimentOrRecipeDetailForAddToMeal(
        mealListPosition: Int,
        mealId: Int,
        foodType: FoodType,
        meals: Meals,
        isForResult: Boolean
    ) {
        // This presenter state must be set before the Activity is started, because the
        // ADD_ALIMENT_TO_MEAL and ADD_RECIPE_TO_MEAL result branches use the stored meal position.
        presenter.setMealListPosition(mealListPosition)
        presenter.setSelectedSuggestionToAdd(foodType)
        presenter.setSelectedMeal(meals)
        // Every type other than "aliment" opens the recipe detail screen.
        if (foodType.type == "aliment") {
            with(Intent(requireActivity(), AlimentDetailActivity::class.java)) {
                putExtra(
                    "key_aliment_id",
                    foodType.food?.id as Serializable?
                )
                putExtra("key_selected_aliment", foodType)
                putExtra("key_add_to_meal", true)
                if (isForResult) {
                    // RequestCodes.ADD_ALIMENT_TO_MEAL matches the aliment-to-meal branch of
                    // onActivityResult.
                    startActivityForResult(this, RequestCodes.ADD_ALIMENT_TO_MEAL)
                } else {
                    startActivity(this)
                }
            }
        } else {
            with(Intent(requireActivity(), RecipeDetailActivity::class.java)) {
                putExtra(
                    "key_recipe_id",
                    foodType.food?.id as Serializable?
                )
                putExtra("key_selected_recipe", foodType)
                putExtra("key_add_to_meal", true)
                // The recipe screen also receives RequestCodes.ADD_RECIPE_TO_MEAL as an extra, the
                // same value as the request code used below.
                putExtra(
                    "key_request_code",
                    RequestCodes.ADD_RECIPE_TO_MEAL
                )
                if (isForResult) {
                    // RequestCodes.ADD_RECIPE_TO_MEAL matches the recipe branch of onActivityResult,
                    // which either updates a rated recipe or adds it to the meal.
                    startActivityForResult(this, RequestCodes.ADD_RECIPE_TO_MEAL)
                } else {
                    startActivity(this)
                }
            }
        }
    }

    /**
     * Receives the results of the screens started for result, and handles them according to the request code:
     * - [RequestCodes.CREATE_OR_EDIT_MEAL] : a meal has been added, the nutritional day is reloaded if the meal is on the displayed day
     * - [RequestCodes.OPEN_CALENDAR] : a day has been selected in the calendar
     * - [RequestCodes.ADD_ALIMENT_OR_RECIPE_TO_NUTRITIONAL_DAY] : an aliment or a recipe has been added to the nutritional day
     * - [RequestCodes.ADD_ALIMENT_TO_MEAL] : an aliment has been added to the selected meal
     * - [RequestCodes.ADD_RECIPE_TO_MEAL] : a recipe has been rated or added to the selected meal
     * - [RequestCodes.ADD_ALIMENT_OR_RECIPE_TO_MEAL] : an aliment or a recipe has been added to the selected meal
     *
     * @param requestCode : [Int] request code of the started screen
     * @param resultCode : result code of the started screen
     * @param data : [Intent] containing the returned data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every exception raised below is printed and otherwise ignored. This includes the ones
        // thrown by the !! on missing data or extras, so a malformed result leaves the screen
        // unchanged.
        super.onActivityResult(requestCode, resultCode, data)
        try {
            when (requestCode) {
                RequestCodes.ADD_ALIMENT_OR_RECIPE_TO_NUTRITIONAL_DAY -> {
                    if (resultCode == Activity.RESULT_OK) {
                        // A null data makes the !! throw, which ends up in the catch above. So a
                        // result without an Intent is dropped.
                        if (data?.hasExtra("key_selected_aliment")!!) {
                            presenter.addAlimentToNutritionalDay(
                                data.getParcelableExtra<FoodType>("key_selected_aliment")!!
                            )
                        } else if (data.hasExtra("key_selected_recipe")) {
                            presenter.addRecipeToNutritionalDay(data.getParcelableExtra<FoodType>("key_selected_recipe")!!)
                        }
                    }
                }
                RequestCodes.CREATE_OR_EDIT_MEAL -> {
                    if (resultCode == Activity.RESULT_OK) {
                        // The returned meal's date is reformatted to the API date format and
                        // compared with the day currently shown. The nutritional day is reloaded
                        // only when they match.
                        val isBackToTodayOrCalendar = (
                                data?.getParcelableExtra<MealResponse>("key_meal")?.date!!
                                ).getFormattedAPIDate("yyyy-MM-dd HH:mm", getLocale(resources)) == presenter.getTodayDate()
                        if (isBackToTodayOrCalendar) {
                            presenter.getNutritionalDay()
                        }
                    }
                }
                RequestCodes.ADD_ALIMENT_TO_MEAL -> {
                    if (resultCode == Activity.RESULT_OK) {
                        // The meal position comes from the presenter. It is stored by
                        // showAlimentSearchFragment or openAlimentOrRecipeDetailForAddToMeal
                        // before the screen is launched.
                        presenter.addAlimentToMeal(
                            presenter.getMealListPosition(),
                            data?.getParcelableExtra<FoodType>("key_selected_aliment")!!
                        )
                    }
                }
                RequestCodes.ADD_RECIPE_TO_MEAL -> {
                    if (resultCode == Activity.RESULT_OK) {
                        // The presence of key_rate_recipe means the recipe already in the meal is
                        // updated in place. Without it, the recipe is added to the meal at the
                        // stored position.
                        if (data != null && data.hasExtra("key_rate_recipe")) {
                            ((requireView().findViewById<RecyclerView>(R.id.recyclerMealsSection).adapter) as HomeMealsAdapter)
                                .updateFoodType(
                                    presenter.getMealListPosition(),
                                    data.getParcelableExtra<FoodType>(
                                        "key_selected_recipe"
                                    )
                                )
                        } else {
                            presenter.addRecipeToMeal(
                                presenter.getMealListPosition(),
                                data?.getParcelableExtra<FoodType>("key_selected_recipe")!!
                            )
                        }
                    }
                }
                RequestCodes.ADD_ALIMENT_OR_RECIPE_TO_MEAL -> {
                    if (resultCode == Activity.RESULT_OK) {
                        if (data?.hasExtra("key_selected_aliment")!!) {
                            presenter.addAlimentToMeal(
                                presenter.getMealListPosition(),
                                data.getParcelableExtra<FoodType>("key_selected_aliment")!!
                            )
                        } else if (data.hasExtra("key_selected_recipe")) {
                            presenter.addRecipeToMeal(
                                presenter.getMealListPosition(),
                                data.getParcelableExtra<FoodType>("key_selected_recipe")!!
                            )
                        }
                    }
                }
                RequestCodes.OPEN_CALENDAR -> {
                    // This branch does not check resultCode; only the presence of the extra
                    // decides. The string must parse with "EEEE d MMMM yyyy" in the default
                    // locale. The raw string becomes the toolbar title, and the parsed value
                    // becomes the presenter's date.
                    if (data != null && data.hasExtra("key_selected_calendar_day")) {
                        data.extras!!.getString("key_selected_calendar_day")!!.let {
                            presenter.setTodayDate(it.getFormattedAPIDate("EEEE d MMMM yyyy", Locale.getDefault()))
                            presenter.getNutritionalDay()
                            requireView().findViewById<Toolbar>(R.id.toolbar).title = it
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAddAlimentOrRecipeToNutritionalDaySucceed(foodType: FoodType) {

    }

    override fun onAddAlimentOrRecipeToMealSucceed(
        nutritionalDetailsResponse: NutritionalDetailsResponse?,
        mealListPosition: Int,
        mealId: Int,
        foodType: FoodType
    ) {
        // Checking if the Fragment is attached to Activity
        if (isAdded) {
            nutritionalDetailsResponse?.let {
                // Only the day totals and the objectives are replaced. The cached meals and drinks
                // are kept, and the adapter is changed separately below. This requires
                // nutritionalDayResponse to be already initialised.
                nutritionalDayResponse.nutritionalDay = it.nutritionalDay
                nutritionalDayResponse.dailyObjectives = it.dailyObjectives
            }

            // The objectives and glass graph are redrawn from the merged data before the meal list
            // changes.
            setCircularObjectiveData()

            // Adding aliment to meal
            (requireView().findViewById<RecyclerView>(R.id.recyclerMealsSection).adapter as HomeMealsAdapter).apply {
                addAliment(foodType, mealId, mealListPosition)
            }
        }
    }

    override fun onDeleteAlimentOrRecipeFromMealSucceed(
        nutritionalDetailsResponse: NutritionalDetailsResponse,
        mealListPosition: Int,
        mealId: Int,
        foodType: FoodType
    ) {
        // Checking if the Fragment is attached to Activity
        if (isAdded) {
            nutritionalDetailsResponse?.let {
                // Same merge as on addition: the day totals and objectives are replaced, while
                // meals and drinks are left as they are.
                nutritionalDayResponse.nutritionalDay = it.nutritionalDay
                nutritionalDayResponse.dailyObjectives = it.dailyObjectives
            }

            setCircularObjectiveData()

            // Delete aliment in MealsAdapter
            (requireView().findViewById<RecyclerView>(R.id.recyclerMealsSection).adapter as HomeMealsAdapter).apply {
                removeAliment(foodType, mealListPosition)
            }
        }
    }

    override fun onDeleteMealAPISucceed(
        nutritionalDetailsResponse: NutritionalDetailsResponse,
        mealListPosition: Int
    ) {
        // Checking if the Fragment is attached to Activity
        if (isAdded) {
            nutritionalDetailsResponse?.let {
                // Same merge as above, then the meal at mealListPosition is removed from the
                // adapter.
                nutritionalDayResponse.nutritionalDay = it.nutritionalDay
                nutritionalDayResponse.dailyObjectives = it.dailyObjectives
            }

            setCircularObjectiveData()

            // Removing meal
            (requireView().findViewById<RecyclerView>(R.id.recyclerMealsSection).adapter as HomeMealsAdapter).apply {
                removeMeal(mealListPosition)
            }
        }
    }

    override fun onDeleteAlimentOrRecipeFromNutritionalDaySucceed(foodType: FoodType) {
        // Checking if the Fragment is attached to Activity
        if (isAdded) {
            // Delete aliment in drinks adapter
            (requireView().findViewById<View>(R.id.layDrink).findViewById<RecyclerView>(R.id.recyclerDrinks).adapter as HomeAlimentAdapter).apply {
                removeAliment(foodType)
            }
        }
    }

    /**
     * Forwards an added aliment result to [onActivityResult] as a [Activity.RESULT_OK] result
     *
     * @param requestCode : request code of the result
     * @param data : [Intent] containing the returned data
     */
    fun onAlimentAddedSuccess(requestCode: Int, data: Intent?) {
        // The result is always treated as RESULT_OK, so only the request code and the extras
        // choose the branch in onActivityResult. For example,
        // RequestCodes.ADD_ALIMENT_OR_RECIPE_TO_NUTRITIONAL_DAY is the code given to
        // DrinkSearchFragment.
        onActivityResult(requestCode, Activity.RESULT_OK, data)
    }

    /**
     * Caches the received [NutritionalDayResponse], then, after a short delay, sets the objectives, drinks and
     * meals data and shows the content
     *
     * @param nutritionalDayResponse
     */
    override fun onGetNutritionalDayAPISucceed(nutritionalDayResponse: NutritionalDayResponse) {
        // Checking if the Fragment is attached to Activity
        if (isAdded) {
            // The response must not be null here; a null value makes the !! throw. Everything else
            // in this class reads this cached instance.
            this.nutritionalDayResponse = nutritionalDayResponse!!

            showLoading(false)

            // Content is applied 100 ms after the progress bar is hidden. The callback runs on the
            // thread's Looper. The llContent layout becomes visible only after the objectives and
            // meals have been set.
            Handler().postDelayed({
                if (view == null) return@postDelayed
                setCircularObjectiveData()

                setMealAPIData()
                // Showing activity home content
                requireView().findViewById<LinearLayout>(R.id.llContent)?.visibility = View.VISIBLE
            }, 100L)
        }
    }

    /**
     * Asks the [HomePresenter] to delete a meal
     *
     * @param mealListPosition : position of the item to be deleted in the meal [RecyclerView]
     * @param mealId : id of the meal in the API database
     *
     * @see [HomePresenter.deleteMeal]
     */
    override fun deleteMeal(mealListPosition: Int, mealId: Int) {
        presenter.deleteMeal(mealListPosition, mealId)
    }

    /**
     * Sets the food suggestions, the drinks and the meals of the cached [NutritionalDayResponse] to their adapters.
     *
     * Fewer than 9 suggestions are completed with random ones, then split in groups of 3 distinct items.
     * A not yet saved [Meals] is added for each missing breakfast, lunch or dinner.
     */
    private fun setMealAPIData() {
        // This runs from the delayed callback, so it checks again that the fragment is still
        // attached before touching the view.
        if (isAdded) {
            // If the response is uninitialised or has no suggestions, the presenter receives one
            // empty group.
            var suggestionRandomList = mutableListOf<List<FoodType>>()
            suggestionRandomList.add(mutableListOf())
            if (::nutritionalDayResponse.isInitialized) {
                nutritionalDayResponse.foodSuggestionsResponse?.foodSuggestions?.let { foodSuggestions ->
                    if (foodSuggestions.size < 9) {
                        // Pads the list to exactly 9 by appending copies of randomly chosen
                        // existing suggestions. This changes the cached response's own list. For
                        // example, 5 suggestions get 4 random repeats and end up as 9 items.
                        for (i in 1..(9 - foodSuggestions.size)) {
                            if (foodSuggestions.isEmpty()) break
                            val index = (0 until foodSuggestions.size).random()
                            foodSuggestions.add(foodSuggestions[index])
                        }
                        val chunkedSuggestions = foodSuggestions.chunked(3).toMutableList()
                        // Restarts from a single empty group. The inserts below go in front of it,
                        // so after the loop the list is [g0, g1, g2, []], with the empty group
                        // always last.
                        suggestionRandomList = mutableListOf(mutableListOf())
                        chunkedSuggestions.forEachIndexed { index, items ->
                            // Removing the duplicated items, then completing the group with other suggestions
                            val suggestionGroup: MutableList<FoodType> = items.distinct().toMutableList()
                            if (suggestionGroup.size < 3) {
                                // Each pass recomputes the distinct suggestions not yet in the
                                // group and takes the first one. A group can stay below 3 items
                                // when every distinct suggestion is already in it.
                                for (i in 1..(3 - suggestionGroup.size)) {
                                    val remainingSuggestions =
                                        foodSuggestions.distinct().minus(suggestionGroup)
                                    if (remainingSuggestions.isNotEmpty()) {
                                        suggestionGroup.add(remainingSuggestions[0])
                                    }
                                }
                            }
                            suggestionRandomList.add(index, suggestionGroup)
                        }
                    } else {
                        // With 9 or more suggestions the groups are neither deduplicated nor
                        // padded, and no trailing empty group is added. For example, 10
                        // suggestions give groups of 3, 3, 3 and 1.
                        suggestionRandomList = foodSuggestions.chunked(3).toMutableList()
                    }
                }

                // Setting suggestions of meal items
                (requireView().findViewById<RecyclerView>(R.id.recyclerMealsSection).adapter as HomeMealsAdapter).apply {
                    presenter.suggestionRandomList = suggestionRandomList
                }

                // When the response has daily objectives, setCircularObjectiveData has already
                // turned a null list into an empty one before this runs.
                if (nutritionalDayResponse.liquidsConsumption != null) {
                    // Setting data of drink items
                    (requireView().findViewById<View>(R.id.layDrink)
                        .findViewById<RecyclerView>(R.id.recyclerDrinks).adapter as HomeAlimentAdapter).apply {
                        items = nutritionalDayResponse.liquidsConsumption!!
                    }
                }

                // With no meals, the three default meals are created in breakfast, lunch, dinner
                // order. They get id -1, which showMealSummaryFragment rejects as not yet created.
                when (nutritionalDayResponse.meals == null) {
                    // No meal for the current day : the three default meals are added to the cached nutritional day
                    true -> {
                        nutritionalDayResponse.meals = mutableListOf<Meals>().apply {
                            add(
                                0, Meals(
                                    -1, getString(R.string.meal_type_breakfast),
                                    MealApiType.BREAKFAST.value
                                )
                            )
                            add(
                                1, Meals(
                                    -1, getString(R.string.meal_type_lunch),
                                    MealApiType.LUNCH.value
                                )
                            )
                            add(
                                2, Meals(
                                    -1, getString(R.string.meal_type_dinner),
                                    MealApiType.DINNER.value
                                )
                            )
                        }
                    }

                    // Otherwise, a not yet saved meal is added for each missing meal type, so that the UI can
                    // propose the user to add an item to it
                    else -> {
                        // Missing meal types are appended after the server's meals. Their position
                        // therefore depends on which types were already present.
                        when (nutritionalDayResponse.meals?.getMealByType(MealApiType.BREAKFAST.value)) {
                            null -> nutritionalDayResponse.meals?.add(
                                Meals(
                                    -1,
                                    getString(R.string.meal_type_breakfast),
                                    MealApiType.BREAKFAST.value
                                )
                            )
                        }

                        when (nutritionalDayResponse.meals?.getMealByType(MealApiType.LUNCH.value)) {
                            null -> nutritionalDayResponse.meals?.add(
                                Meals(
                                    -1,
                                    getString(R.string.meal_type_lunch),
                                    MealApiType.LUNCH.value
                                )
                            )
                        }

                        when (nutritionalDayResponse.meals?.getMealByType(MealApiType.DINNER.value)) {
                            null -> nutritionalDayResponse.meals?.add(
                                Meals(
                                    -1,
                                    getString(R.string.meal_type_dinner),
                                    MealApiType.DINNER.value
                                )
                            )
                        }
                    }
                }

                // Setting data of meal items
                (requireView().findViewById<RecyclerView>(R.id.recyclerMealsSection).adapter as HomeMealsAdapter).apply {
                    // The adapter receives a copy of the list. Later changes to the cached meals
                    // list are not seen by the adapter.
                    items =
                        (nutritionalDayResponse.meals?.toMutableList()
                            ?: mutableListOf())
                }
            }
        }
    }

    /**
     * Returns the order of the meal type, usable as a sort key for meals
     *
     * @param meal : the [Meals] to sort
     * @return int which represent order
     */
    private fun sortSelector(meal: Meals): Int {
        // Returns mealTypeOrder unchanged, so meals sort by that field in ascending order.
        return meal.mealTypeOrder
    }

    /**
     * Shows the loading progress bar depending on [isLoading]
     *
     * @param isLoading
     * @see BaseFragment.showLoading
     */
    override fun showLoading(isLoading: Boolean) {
        // Presenter callbacks can arrive after the fragment is detached, and requireView would
        // then throw.
        if (isAdded) {
            if (isLoading) {
                requireView().findViewById<ProgressBar>(R.id.pbHome).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ProgressBar>(R.id.pbHome).visibility = View.GONE
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The lateinit field may never have been assigned, so it is checked before isShowing is
        // read. Otherwise Kotlin throws UninitializedPropertyAccessException.
        if (::popupWindow.isInitialized) {
            if (popupWindow.isShowing) {
                popupWindow.dismiss()
            }
        }
    }

    /** A view gone before the fragment resumed (another tab chosen at once) drops the pending results. */
    override fun onDestroyView() {
        presenter.stop()
        super.onDestroyView()
    }

    override fun showPlaceHolder(isNeeded: Boolean) {
        // Visibility is set here and again in each branch below. The findViewById result is
        // null-checked only here.
        requireView().findViewById<View>(R.id.homePlaceHolder)?.visibility =
            if (isNeeded) View.VISIBLE else View.GONE

        when (isNeeded) {
            true -> {
                // Show view place holder
                requireView().findViewById<View>(R.id.homePlaceHolder).visibility = View.VISIBLE

                // Handle place holder action onClick
                requireView().findViewById<Button>(R.id.emptyProfileButton).setOnClickListener {
                    (activity as? MainActivity)?.let {
                        val menuItem = it.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
                            .menu.findItem(R.id.menu_profile)
                        // Checking the item only highlights it. The navigation to the profile is
                        // done by calling onNavigationItemSelected directly.
                        menuItem.isChecked = true
                        it.onNavigationItemSelected(menuItem)
                    }
                }

                // Define grey filter for objectives view
                val greyColorLight = "#f2f2f5"
                // MULTIPLY with a very light grey barely darkens the background. Most of the
                // greying comes from the 0.3 alpha set below.
                val greyColorLightFilter =
                    PorterDuffColorFilter(Color.parseColor(greyColorLight), PorterDuff.Mode.MULTIPLY)

                // Greying out the intake section
                requireView().findViewById<ConstraintLayout>(R.id.constraintLayIntakeSection).apply {
                    // Disabling and unfocusing the section, together with the dimming, marks it as
                    // inactive while the placeholder is shown.
                    isFocusable = false
                    isEnabled = false
                    with(background) {
                        colorFilter = greyColorLightFilter
                    }
                    alpha = 0.3F
                }

                requireView().findViewById<View>(R.id.layCircularObjective1)
                    .setCircularObjectiveColor(colorId = R.color.gray_dark)
                requireView().findViewById<View>(R.id.layCircularObjective2)
                    .setCircularObjectiveColor(colorId = R.color.gray_dark)
                requireView().findViewById<View>(R.id.layCircularObjective3)
                    .setCircularObjectiveColor(colorId = R.color.gray_dark)
                requireView().findViewById<View>(R.id.layCircularObjective4)
                    .setCircularObjectiveColor(colorId = R.color.gray_dark)
                requireView().findViewById<View>(R.id.layCircularObjective5)
                    .setCircularObjectiveColor(colorId = R.color.gray_dark)
            }
            false -> {
                // Hide view place holder
                requireView().findViewById<View>(R.id.homePlaceHolder).visibility = View.GONE

                requireView().findViewById<ConstraintLayout>(R.id.constraintLayIntakeSection).apply {
                    // These values undo exactly what the placeholder branch set: enabled,
                    // focusable, no colour filter, and full opacity.
                    isFocusable = true
                    isEnabled = true
                    with(background) {
                        colorFilter = null
                    }
                    alpha = 1F
                }

                // These colours must match the ones set in initUi, so hiding the placeholder
                // restores the initial look.
                requireView().findViewById<View>(R.id.layCircularObjective1)
                    .setCircularObjectiveColor(colorId = R.color.greeny_blue)
                requireView().findViewById<View>(R.id.layCircularObjective2)
                    .setCircularObjectiveColor(colorId = R.color.purply)
                requireView().findViewById<View>(R.id.layCircularObjective3)
                    .setCircularObjectiveColor(colorId = R.color.windows_blue)
                requireView().findViewById<View>(R.id.layCircularObjective4)
                    .setCircularObjectiveColor(colorId = R.color.avocado)
                requireView().findViewById<View>(R.id.layCircularObjective5)
                    .setCircularObjectiveColor(colorId = R.color.marigold)
            }
        }
    }

    companion object {
        /**
         * Creates a new [TodayFragment]
         *
         * @return [TodayFragment]
         */
        fun newInstance() = TodayFragment()
    }
}
