/*
 * Robolectric tests for the daily screen of MainActivity, run against a backend that setUp resets,
 * signs into and gives a network state before each test. Each test seeds data through use-case
 * calls that await blocks on, opens the screen, clicks through it, and then checks both the drawn
 * widgets and the server state read back through GetNutritionalDay or GetMeal. Robolectric records
 * started activities without running them, so helpers build each started screen from its recorded
 * intent and hand its result back with receiveResult. The idle, until and waitUntil helpers move
 * the paused main looper clock so posted and network-driven updates land before assertions.
 */
package fr.quatano.reinbow.today

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import fr.quatano.reinbow.R
import fr.quatano.reinbow.await
import fr.quatano.reinbow.data.model.entity.Food
import fr.quatano.reinbow.data.model.entity.FoodType
import fr.quatano.reinbow.data.model.remote.body.AddMealBody
import fr.quatano.reinbow.data.model.remote.body.AlimentBody
import fr.quatano.reinbow.data.model.remote.body.RegisterBody
import fr.quatano.reinbow.data.usecase.AddAlimentToNutritionalDay
import fr.quatano.reinbow.data.usecase.AddFavoriteAliment
import fr.quatano.reinbow.data.usecase.AddMeal
import fr.quatano.reinbow.data.usecase.DeleteMeal
import fr.quatano.reinbow.data.usecase.GetMeal
import fr.quatano.reinbow.data.usecase.GetNutritionalDay
import fr.quatano.reinbow.data.usecase.Register
import fr.quatano.reinbow.signIn
import fr.quatano.reinbow.signal
import fr.quatano.reinbow.startBackend
import fr.quatano.reinbow.ui.aliment.activity.AlimentDetailActivity
import fr.quatano.reinbow.ui.aliment.fragment.AlimentSearchingFragment
import fr.quatano.reinbow.ui.components.ArrowGraph
import fr.quatano.reinbow.ui.components.GlassGraph
import fr.quatano.reinbow.ui.home.activity.MainActivity
import fr.quatano.reinbow.ui.home.adapter.HomeMealsAdapter
import fr.quatano.reinbow.ui.home.fragment.DrinkSearchFragment
import fr.quatano.reinbow.ui.home.fragment.MealSummaryFragment
import fr.quatano.reinbow.ui.home.fragment.TodayFragment
import fr.quatano.reinbow.ui.meal.activity.AddMealActivity
import fr.quatano.reinbow.ui.meal.activity.AlimentSearchActivity
import fr.quatano.reinbow.ui.meal.activity.MealSummaryActivity
import fr.quatano.reinbow.ui.profile.fragment.ProfileFragment
import fr.quatano.reinbow.ui.recette.activity.RecipeDetailActivity
import fr.quatano.reinbow.waitUntil
import java.time.Duration
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * JUnit makes a new instance for each test, so date and main never carry over from one test to the
 * next.
 */
@RunWith(RobolectricTestRunner::class)
class TodayTest {

    /**
     * ISO yyyy-MM-dd text for the day the test starts. It is the key for GetNutritionalDay and the
     * prefix of every seeded meal's "$date 12:00".
     */
    private val date = LocalDate.now().toString()
    /**
     * Set by openToday, or directly in connectionProblemsAreReported; any helper that reads it
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        // a fresh backend store for each test
        startBackend().stop()
        // Signs in with no arguments, as the default account; the profile test signs in again as a
        // newly registered one.
        signIn()
        // Every test starts on an LTE signal; connectionProblemsAreReported replaces it before
        // building the activity.
        signal(TelephonyManager.NETWORK_TYPE_LTE)
    }

    /**
     * Moves the main looper clock forward by ms, 300 by default, and runs every task that falls
     * due, including delayed posts.
     */
    private fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Waits for HTTP work while the clock moves on, for the screen's delayed updates. */
    private fun until(done: () -> Boolean) = waitUntil { idle(100); done() }
    /**
     * first throws NoSuchElementException if no TodayFragment is attached yet.
     */
    private fun today() = main.supportFragmentManager.fragments.filterIsInstance<TodayFragment>().first()
    /**
     * Takes the fragment added most recently among those with a view, so after a search fragment
     * is pushed over the day, lookups hit the search screen rather than TodayFragment.
     */
    private fun <T : View> find(id: Int): T = main.supportFragmentManager.fragments.last { it.view != null }.requireView().findViewById(id)
    /**
     * Blocks on a fresh server fetch, so assertions made through it see persisted data rather than
     * what the adapters hold.
     */
    private fun day() = await(GetNutritionalDay(date).execute())
    private fun meals() = today().requireView().findViewById<RecyclerView>(R.id.recyclerMealsSection)
    private fun drinks() = today().requireView().findViewById<View>(R.id.layDrink).findViewById<RecyclerView>(R.id.recyclerDrinks)

    /**
     * Idles first so the list lays out; findViewHolderForAdapterPosition gives null for a position
     * that is not laid out, and the !! then throws.
     */
    private fun RecyclerView.row(i: Int): View {
        idle()
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Depth-first and exact: "Pomme" matches a TextView reading "Pomme" but not one reading
     * "Compote pomme-poire".
     */
    private fun View.has(text: String): Boolean =
        (this is TextView && this.text.toString() == text) || (this is ViewGroup && (0 until childCount).any { getChildAt(it).has(text) })

    /**
     * Looks only at children currently attached to the list, so a matching row that is scrolled
     * away is not found and first throws.
     */
    private fun RecyclerView.rowWith(text: String): View {
        idle()
        return (0 until childCount).map { getChildAt(it) }.first { it.has(text) }
    }

    /**
     * Reads the adapter's own items, the UI side of a meal; returns an empty list when no item has
     * that type or its foodList is null.
     */
    private fun mealItems(type: String) = (meals().adapter as HomeMealsAdapter).items.firstOrNull { it.mealType == type }?.foodList ?: listOf()
    /**
     * Server side of the same meal; null when the day holds no meal of that type.
     */
    private fun serverMeal(type: String) = day().meals!!.firstOrNull { it.mealType == type }
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)

    /**
     * indexOfFirst gives -1 when no row has that type, and row(-1) then fails at the !!.
     */
    private fun mealRow(type: String) = meals().row((meals().adapter as HomeMealsAdapter).items.indexOfFirst { it.mealType == type })
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun openToday() {
        // setup drives the activity through create, start and resume and makes it visible.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The safe call covers the time before the fragment's view is inflated; the wait ends once
        // the meals adapter has at least one row.
        until { today().view?.let { meals().adapter!!.itemCount > 0 } == true }
    }

    /**
     * Each pair is an item type and a food id, and every item gets quantity 100. Returns the
     * created meal's id, which GetMeal and DeleteMeal use.
     */
    private fun meal(type: String, vararg items: Pair<String, Int>) = await(AddMeal(AddMealBody(
        name = "Repas $type", meal_type = type, date = "$date 12:00",
        food_items = items.map { FoodType(type = it.first, food = Food(id = it.second, quantity = 100)) })).execute()).id

    /** Texts a custom view draws for its current values. */
    private fun drawnTexts(view: View): List<String> {
        // Collects the strings in call order; only the drawText(String, Float, Float, Paint)
        // overload is overridden, so text drawn through the other overloads is not captured.
        val texts = mutableListOf<String>()
        // A 400 by 400 bitmap gives the canvas a backing surface for draw; its pixels are never
        // read.
        view.draw(object : Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                texts += text
            }
        })
        return texts
    }

    /** Types into a search field and waits until the row count of its result list meets [count]. */
    private fun search(text: String, list: Int, count: (Int) -> Boolean) {
        // setText fires the field's text watchers, which is what starts the search.
        find<EditText>(R.id.edAlimentSearch).setText(text)
        // A predicate such as { it == 0 } waits for an emptied list, which a plain itemCount check
        // could not express.
        until { count(find<RecyclerView>(list).adapter!!.itemCount) }
    }

    /** Runs the aliment detail screen that [host] started for result: sets the quantity, adds, returns the result. */
    private fun addThroughDetail(host: Activity, grams: String) {
        // This call removes the recorded intent from the queue, so the next call returns the next
        // started activity.
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(AlimentDetailActivity::class.java.name, started.intent.component!!.className)
        assertTrue(started.intent.getBooleanExtra("key_add_to_meal", false))
        val detail = Robolectric.buildActivity(AlimentDetailActivity::class.java, started.intent).setup().get()
        // Waits for the presenter's aliment load before the quantity field is typed into.
        waitUntil { detail.presenter.alimentResponse != null }
        detail.findViewById<EditText>(R.id.quantityValue).setText(grams)
        detail.findViewById<View>(R.id.addToMealButton).performClick()
        // Replays the detail screen's result code and intent into the host's onActivityResult,
        // matched by the recorded intent.
        shadowOf(host).receiveResult(started.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        idle()
    }

    @Test
    fun todayShowsTheIntakeAgainstTheObjectivesAndTheMeals() {
        // Adds 250 of aliment 31 to the day itself, not to a meal; the drink row then reads "Eau"
        // and the glass shows 250mL, 25 % of "1.0L" (250 / 1000).
        await(AddAlimentToNutritionalDay(date, AlimentBody(31, 250)).execute())
        // Two items of aliment 1 at 100 each give the 104 calories checked below, twice the 52 the
        // summary test finds for one item.
        meal("lunch", "aliment" to 1, "aliment" to 1)
        openToday()

        val potassium = today().requireView().findViewById<View>(R.id.layCircularObjective2)
        assertEquals("214 mg", potassium.text(R.id.tvValue))
        assertEquals("10 %", potassium.text(R.id.tvPercentage))
        val calories = today().requireView().findViewById<ArrowGraph>(R.id.arrowGraph1)
        assertEquals(104f, calories.dailyCurrentValue)
        // drawnTexts is called twice, so the view draws twice; the first list only supplies the
        // failure message.
        assertTrue(drawnTexts(calories).toString(), drawnTexts(calories).containsAll(listOf("2240 kcal", "5 %")))
        val glass = today().requireView().findViewById<GlassGraph>(R.id.glassGraph)
        assertTrue(drawnTexts(glass).toString(), drawnTexts(glass).containsAll(listOf("25 %", "soit 250mL", "1.0L")))

        assertEquals("Eau", drinks().row(0).text(R.id.tvTitle))
        val lunch = mealRow("lunch")
        assertEquals(2, lunch.findViewById<RecyclerView>(R.id.recyclerMealsSection).adapter!!.itemCount)
        // Breakfast has no meal, yet its row exists and shows the suggestion list.
        assertEquals(View.VISIBLE, mealRow("breakfast").findViewById<View>(R.id.recyclerSuggestionSection).visibility)
    }

    @Test
    fun drinkSearchFindsOnlyDrinksAndAddsTheChosenOneToTheDay() {
        openToday()
        // The button inside the drink block opens DrinkSearchFragment over the day.
        today().requireView().findViewById<View>(R.id.layDrink).findViewById<View>(R.id.button).performClick()
        idle()
        assertTrue(main.supportFragmentManager.fragments.last() is DrinkSearchFragment)
        // "ea" must give no results and show the no-records view, while "eau" gives exactly two
        // rows.
        search("ea", R.id.rvAliment) { it == 0 }
        assertEquals(View.VISIBLE, find<View>(R.id.tvNoRecords).visibility)
        search("eau", R.id.rvAliment) { it == 2 }
        find<RecyclerView>(R.id.rvAliment).row(0).performClick()
        // The fragment's start for result is recorded on its activity, so main is the host.
        addThroughDetail(main, "300")

        // Server-side check only, so no looper idling; the list is then awaited separately, with
        // the clock moving.
        waitUntil { day().liquidsConsumption!!.size == 1 }
        until { drinks().adapter!!.itemCount == 1 }
        assertTrue(today().isVisible)
        assertEquals(300, day().liquidsConsumption!![0].food!!.quantity)
    }

    @Test
    fun aRecipeIsAddedToTheDayAndItsRowRemovesIt() {
        openToday()
        today().requireView().findViewById<View>(R.id.layDrink).findViewById<View>(R.id.button).performClick()
        idle()
        val drink = main.supportFragmentManager.fragments.last() as DrinkSearchFragment
        // Skips the recipe screen by giving the fragment the result that screen returns, under
        // request code 1400.
        drink.onActivityResult(1400, Activity.RESULT_OK, Intent().putExtra("key_selected_recipe",
            FoodType(type = "recipe", food = Food(id = 6, quantity = 150))))
        until { drinks().adapter!!.itemCount == 1 }
        assertEquals("recipe", day().liquidsConsumption!![0].type)

        // The row's delete icon removes the liquid on the server as well as from the list.
        drinks().row(0).findViewById<View>(R.id.ivDelete).performClick()
        until { drinks().adapter!!.itemCount == 0 }
        assertEquals(0, day().liquidsConsumption!!.size)
    }

    @Test
    fun searchFromAMealAddsAnAlimentThenARecipeToIt() {
        openToday()
        // The add button of an empty breakfast row opens AlimentSearchingFragment over the day.
        mealRow("breakfast").findViewById<View>(R.id.btnMealsSectionAddAliment).performClick()
        idle()
        assertTrue(main.supportFragmentManager.fragments.last() is AlimentSearchingFragment)
        search("pomme", R.id.rvAlgoliaSearch) { it > 0 }
        find<RecyclerView>(R.id.rvAlgoliaSearch).rowWith("Pomme").performClick()
        addThroughDetail(main, "150")
        until { mealItems("breakfast").size == 1 }
        assertEquals(150, serverMeal("breakfast")!!.foodList!![0].food!!.quantity)
        assertTrue(today().isVisible)

        mealRow("breakfast").findViewById<View>(R.id.btnMealsSectionAddAliment).performClick()
        idle()
        search("compote", R.id.rvAlgoliaSearch) { it > 0 }
        find<RecyclerView>(R.id.rvAlgoliaSearch).rowWith("Compote pomme-poire").performClick()
        // A recipe row starts RecipeDetailActivity rather than the aliment detail; that screen is
        // never built, and its result is given directly below.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(RecipeDetailActivity::class.java.name, started.intent.component!!.className)
        // the result the recipe screen gives back when its recipe is added
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("key_selected_recipe",
            FoodType(type = "recipe", food = Food(id = 7, quantity = 200))))
        until { mealItems("breakfast").size == 2 }
        // Server order follows insertion: the aliment first, then the recipe.
        assertEquals(listOf("aliment", "recipe"), serverMeal("breakfast")!!.foodList!!.map { it.type })
    }

    @Test
    fun mealRowsAddASuggestionRemoveItemsAndDeleteTheMeal() {
        meal("lunch", "aliment" to 1, "recipe" to 6)
        openToday()
        // Dinner has no meal yet; choosing its first suggestion and adding it creates the dinner
        // meal.
        mealRow("dinner").findViewById<RecyclerView>(R.id.recyclerSuggestionSection).row(0).performClick()
        addThroughDetail(main, "120")
        until { mealItems("dinner").size == 1 }
        assertEquals(120, serverMeal("dinner")!!.foodList!![0].food!!.quantity)

        val lunchItems = mealRow("lunch").findViewById<RecyclerView>(R.id.recyclerMealsSection)
        lunchItems.rowWith("Pomme").findViewById<View>(R.id.ivDelete).performClick()
        // Waits for both sides, since the list can update before or after the server.
        until { serverMeal("lunch")!!.foodList!!.size == 1 && mealItems("lunch").size == 1 }
        mealRow("lunch").findViewById<RecyclerView>(R.id.recyclerMealsSection).row(0).findViewById<View>(R.id.ivDelete).performClick()
        // Removing the last item leaves the lunch meal on the server with an empty foodList; the
        // !! relies on the meal still existing.
        until { serverMeal("lunch")!!.foodList!!.isEmpty() }

        mealRow("dinner").findViewById<View>(R.id.ivMealsSectionClose).performClick()
        // Closing a meal deletes it on the server, while the adapter keeps a dinner row whose id
        // is -1.
        until { serverMeal("dinner") == null && (meals().adapter as HomeMealsAdapter).items.first { it.mealType == "dinner" }.id == -1 }
    }

    @Test
    fun createAMealWithAFavouriteAndASearchedAliment() {
        // Makes one favourite so the favourites list below has exactly one row.
        await(AddFavoriteAliment(5).execute())
        openToday()
        today().requireView().findViewById<View>(R.id.fabHome).performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        val add = Robolectric.buildActivity(AddMealActivity::class.java, started.intent).setup().get()
        add.v<View>(R.id.btnValidateMeal).performClick()
        // Validating with no meal type toasts select_meal_type; once a type is chosen, an empty
        // meal toasts add_aliment_or_recipe_to_meal.
        assertEquals(add.getString(R.string.select_meal_type), toast())
        add.v<RadioButton>(R.id.rbDinner).performClick()
        add.v<View>(R.id.btnValidateMeal).performClick()
        assertEquals(add.getString(R.string.add_aliment_or_recipe_to_meal), toast())

        until { add.v<RecyclerView>(R.id.rvFavoriteAliments).adapter!!.itemCount == 1 }
        add.v<RecyclerView>(R.id.rvFavoriteAliments).row(0).performClick()
        // Here the detail screen was started by AddMealActivity, so add is the host.
        addThroughDetail(add, "100")
        add.v<View>(R.id.btnAddFoodToMeal).performClick()
        val searchStarted = shadowOf(add).nextStartedActivityForResult
        // The search screen is started with 1300 under key_request_code.
        assertEquals(1300, searchStarted.intent.getIntExtra("key_request_code", 0))
        val search = Robolectric.buildActivity(AlimentSearchActivity::class.java, searchStarted.intent).setup().get()
        search.v<EditText>(R.id.edAlimentSearch).setText("pain")
        until { search.v<RecyclerView>(R.id.rvAlgoliaSearch).adapter!!.itemCount > 0 }
        search.v<RecyclerView>(R.id.rvAlgoliaSearch).rowWith("Pain blanc").performClick()
        // The detail result goes to the search activity, which finishes itself; its result is then
        // passed on to add.
        addThroughDetail(search, "80")
        assertTrue(search.isFinishing)
        shadowOf(add).receiveResult(searchStarted.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        // Two rows: the favourite and the searched bread.
        assertEquals(2, add.v<RecyclerView>(R.id.rvMealFoodItems).adapter!!.itemCount)

        add.v<EditText>(R.id.edMealName).setText("Dîner léger")
        add.v<View>(R.id.btnValidateMeal).performClick()
        validateInSummary(add)
        assertTrue(add.isFinishing)
        // Completes the start made by the fab on main, which then refreshes its dinner row.
        shadowOf(main).receiveResult(started.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        until { mealItems("dinner").size == 2 }
        assertEquals("Dîner léger", serverMeal("dinner")!!.name)
    }

    /** AddMealActivity opens the new meal's summary; validating it hands the meal back. */
    private fun validateInSummary(add: Activity) {
        // peek leaves the intent queued; the summary starts only after the meal is saved, so the
        // test waits for it.
        until { shadowOf(add).peekNextStartedActivityForResult() != null }
        val started = shadowOf(add).nextStartedActivityForResult
        assertEquals(MealSummaryActivity::class.java.name, started.intent.component!!.className)
        val summary = Robolectric.buildActivity(MealSummaryActivity::class.java, started.intent).setup().get()
        // An empty name field means the meal has not been loaded yet.
        until { summary.v<TextView>(R.id.tvNameValue).text.isNotEmpty() }
        summary.v<View>(R.id.btnValidate).performClick()
        shadowOf(add).receiveResult(started.intent, shadowOf(summary).resultCode, shadowOf(summary).resultIntent)
    }

    private fun openSummary(type: String): MealSummaryFragment {
        // The intake button opens MealSummaryFragment over the day.
        mealRow(type).findViewById<View>(R.id.btnMealsSectionIntake).performClick()
        idle()
        val summary = main.supportFragmentManager.fragments.last() as MealSummaryFragment
        until { summary.requireView().findViewById<TextView>(R.id.tvNameValue).text.isNotEmpty() }
        return summary
    }

    @Test
    fun mealSummaryShowsTheMealThenEditsAndDuplicatesIt() {
        val id = meal("lunch", "aliment" to 1)
        openToday()
        val summary = openSummary("lunch")
        assertEquals("Repas lunch", summary.requireView().findViewById<TextView>(R.id.tvNameValue).text.toString())
        // One aliment-1 item at 100 gives 52.
        assertEquals(52f, summary.requireView().findViewById<ArrowGraph>(R.id.arrowGraph1).dailyCurrentValue)
        assertEquals(1, summary.requireView().findViewById<View>(R.id.layTodayMeals).findViewById<RecyclerView>(R.id.recyclerMealsSection).adapter!!.itemCount)

        shadowOf(main).clickMenuItem(R.id.menu_edit)
        var started = shadowOf(main).nextStartedActivityForResult
        var add = Robolectric.buildActivity(AddMealActivity::class.java, started.intent).setup().get()
        add.v<EditText>(R.id.edMealName).setText("Déjeuner rapide")
        add.v<View>(R.id.btnValidateMeal).performClick()
        // Editing finishes AddMealActivity without going through a summary, unlike creating a
        // meal.
        until { add.isFinishing }
        assertEquals("Déjeuner rapide", await(GetMeal(id).execute()).name)
        shadowOf(main).receiveResult(started.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)

        // Summary opened again after the edit, so it shows the new name.
        openSummary("lunch").requireView().findViewById<View>(R.id.btnDuplicateMeal).performClick()
        started = shadowOf(main).nextStartedActivityForResult
        // Duplicating marks the intent with KEY_IS_DUPLICATE_MEAL.
        assertTrue(started.intent.getBooleanExtra(MealSummaryFragment.KEY_IS_DUPLICATE_MEAL, false))
        add = Robolectric.buildActivity(AddMealActivity::class.java, started.intent).setup().get()
        add.v<View>(R.id.btnValidateMeal).performClick()
        // Validating the copy unchanged keeps the lunch type, which the day already has, so
        // meal_type_exists_error is toasted.
        until { toast() == add.getString(R.string.meal_type_exists_error) }
        add.v<RadioButton>(R.id.rbSnack).performClick()
        add.v<View>(R.id.btnValidateMeal).performClick()
        validateInSummary(add)
        shadowOf(main).receiveResult(started.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        until { mealItems("snack").size == 1 }
        // The copy keeps the edited name under its new type.
        assertEquals("Déjeuner rapide", serverMeal("snack")!!.name)
    }

    @Test
    fun anIncompleteProfileShowsThePlaceholderThatLeadsToTheProfile() {
        // A new account is registered with names only and signed in, so the day shows the
        // empty-profile placeholder.
        await(Register(RegisterBody().apply {
            email = "new@example.org"; password = "password"; first_name = "Ana"; last_name = "Roy"; has_accepted_terms = true
        }).execute())
        signIn("new@example.org", "password")
        openToday()
        assertEquals(View.VISIBLE, today().requireView().findViewById<View>(R.id.homePlaceHolder).visibility)
        today().requireView().findViewById<View>(R.id.emptyProfileButton).performClick()
        idle()
        // The placeholder's button puts ProfileFragment in the flMain container.
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.flMain) is ProfileFragment)
    }

    @Test
    fun connectionProblemsAreReported() {
        signal(TelephonyManager.NETWORK_TYPE_EDGE)
        // Built directly rather than through openToday, whose wait requires the meals list to
        // fill.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("Erreur de connexion, veuillez réessayer plus tard", toast())
        // A connected LTE signal earlier is not enough; with connected set to false,
        // error_no_connection is toasted.
        signal(TelephonyManager.NETWORK_TYPE_LTE, connected = false)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(main.getString(R.string.error_no_connection), toast())
    }

    @Test
    fun aServerErrorOnAMealIsShown() {
        val id = meal("lunch", "aliment" to 1)
        openToday()
        // Deleting the meal on the server after the screen loaded leaves the row on screen with a
        // stale meal.
        await(DeleteMeal(id).execute())
        mealRow("lunch").findViewById<RecyclerView>(R.id.recyclerMealsSection).row(0).findViewById<View>(R.id.ivDelete).performClick()
        // The server's error text is toasted as is.
        until { toast() == "No query results for model [Meal]." }
        // The progress bar is hidden again after the failed call.
        assertEquals(View.GONE, today().requireView().findViewById<View>(R.id.pbHome).visibility)
    }
}
